/**
 * The bin grid's transform: a cell (i, j) to its map position, from the grid's origin, cell sizes and azimuth
 * (identity until set).
 */
public class Calculator
{
    public double originX = 0, originY = 0, sizeI = 1, sizeJ = 1, angle = 0;
    public double resultX, resultY;

    public void compute(int i, int j)
    {
        double u = i * sizeI, v = j * sizeJ;
        resultX = originX + u * Math.cos(angle) - v * Math.sin(angle);
        resultY = originY + u * Math.sin(angle) + v * Math.cos(angle);
    }

    // the cell sizes of the grid
    public void setSize(double sizeI, double sizeJ)
    {
        this.sizeI = sizeI;
        this.sizeJ = sizeJ;
    }

    // the first cell's position (resultX, resultY) with the transform as set
    public void compute()
    {
        compute(0, 0);
    }
}
