/**
 * A regular 2D grid of float values: origin, cell sizes and node counts along x and y.
 */
public class Grid2D
{
    public double x0, y0, dx, dy;
    public int nx, ny;
    protected float[][] data;

    public Grid2D(double x0, double y0, double dx, double dy, int nx, int ny)
    {
        this.x0 = x0;
        this.y0 = y0;
        this.dx = dx;
        this.dy = dy;
        this.nx = nx;
        this.ny = ny;
        // Data is indexed [x][y]: nx 3 and ny 2 give three columns of two values, and a negative
        // count gives an empty dimension.
        data = new float[Math.max(nx, 0)][Math.max(ny, 0)];
    }

    public void fill(float value)
    {
        for (float[] column : data)
            java.util.Arrays.fill(column, value);
    }

    public float[][] getData()
    {
        // The live array, so writes to it change the grid.
        return data;
    }
}
