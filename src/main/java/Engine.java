/**
 * The engine that counts time stamps into overlapping windows: it owns the window table.
 */
public class Engine
{
    /**
     * Made together with the engine, which passes itself as the model's owner.
     */
    public SampleTableModel windows = new SampleTableModel(this);
}
