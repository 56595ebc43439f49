// Told the visible range of a RangeScrollBar when the user scrolls it.
public interface RangeListener
{
    /**
     * start and end bound the range now visible along orientation.
     */
    void rangeChanged(RangeScrollBar bar, int orientation, double start, double end);
}
