/**
 * Holds a column and row index plus a start and scale value per axis for a PlotView; the
 * constructor sets all six to zero.
 */
public class PlotCursor
{
    public int columnIndex;
    public int rowIndex;

    public double xStart;
    public double yStart;
    public double xScale;
    public double yScale;
    final PlotView owner;

    public PlotCursor(PlotView owner)
    {
         this.owner= owner;

         // Initialize to default values.
         columnIndex = 0;
         rowIndex = 0;
         xStart = 0.0;
         yStart = 0.0;
         xScale = 0.0;
         yScale = 0.0;
    }
}
