// A processing node with a settings panel; refresh is called when one of its controls changes.
public interface ChartPlugin
{
    /**
     * The source arrives as Object, so implementations must cast it or compare it themselves.
     */
    void refresh(Object source);
}
