/**
 * A surface sampled on a regular grid of rows (along x) and columns (along y): its values and node positions.
 */
public class SurfaceGrid
{
    public String name = "";
    protected float[][] values;
    protected double x0, y0, dx, dy;

    public SurfaceGrid(int rows, int columns, double x0, double y0, double dx, double dy)
    {
        // Negative counts give an empty grid instead of an exception.
        values = new float[Math.max(rows, 0)][Math.max(columns, 0)];
        this.x0 = x0;
        this.y0 = y0;
        this.dx = dx;
        this.dy = dy;
    }

    public float[][] getValues() { return values; }

    public int getRowCount() { return values.length; }

    /**
     * An empty grid has no first row to measure, so it reports 0 columns.
     */
    public int getColumnCount() { return values.length == 0 ? 0 : values[0].length; }

    /**
     * x depends only on the row and y only on the column; for example, x0 100, dx 25 and row 3
     * give 175.
     */
    public double getX(int row, int column) { return x0 + row * dx; }

    public double getY(int row, int column) { return y0 + column * dy; }
}
