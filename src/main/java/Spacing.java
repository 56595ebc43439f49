// How the traces of a plot are spaced along its horizontal axis: evenly, or at a position from the trace header.
public enum Spacing
{
    /**
     * Traces placed at equal steps along the axis.
     */
    UniformSpacing,
    /**
     * Trace positions taken from a trace header value.
     */
    TraceHeader
}
