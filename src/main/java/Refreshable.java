// Receives the change notices of an EventDispatcher: who changed and what.
public interface Refreshable
{
    /**
     * RowField passes itself and the HeaderField it just wrote back.
     */
    void onSelectionChanged(Object source, Object value);
}
