// Owner of the PlotCursor record.
public class PlotView {
}
