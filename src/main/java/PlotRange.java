/**
 * Holds a plot's pixel size, x and y bounds, zoom and scale for the owner fixed at construction.
 */
public class PlotRange
{
    public int width;
    public int height;
    public double xMin;
    public double xMax;
    public double yMin;
    public double yMax;
    public double zoom;
    public double scale;
    final SettingsOwner owner;
    
    protected PlotRange(final SettingsOwner owner) {
        this.owner = owner;
    }
}
