/**
 * The part of the project the computations read: its row table.
 */
public class PartConfig
{
    protected DataTable source;

    /**
     * Keeps the given table as passed; getSource returns that same reference.
     */
    public PartConfig(DataTable source)
    {
        this.source = source;
    }

    public DataTable getSource()
    {
        return source;
    }
}
