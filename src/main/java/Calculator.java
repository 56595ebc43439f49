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
        // The cell is scaled by the cell sizes, then turned by angle in radians and shifted to the
        // origin; with sizeI 10 and angle 0, cell (2, 0) lands at (originX + 20, originY), and
        // with angle π/2, cell (1, 0) lands at (originX, originY + 10).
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

    // a geographic position (degrees) on the map, in metres times the cell sizes (the scale), turned by the
    // azimuth from the origin: resultX, resultY and the nearest whole pointX, pointY
    public int pointX, pointY;

    public void projectGeographic(double latitude, double longitude)
    {
        // Degrees become metres: 111320 m per degree of longitude shrunk by cos(latitude), 110540
        // m per degree of latitude; longitude 1 at latitude 0 with size 1 and angle 0 gives
        // resultX = originX + 111320.
        double u = longitude * 111320.0 * Math.cos(Math.toRadians(latitude)) * sizeI, v = latitude * 110540.0 * sizeJ;
        resultX = originX + u * Math.cos(angle) - v * Math.sin(angle);
        resultY = originY + u * Math.sin(angle) + v * Math.cos(angle);
        // pointX and pointY are rounded to the nearest whole number, so 3.5 gives 4.
        pointX = (int) Math.round(resultX);
        pointY = (int) Math.round(resultY);
    }

    // writes the transform to a text file (origin, cell sizes, azimuth)
    public void save(String path) throws Exception
    {
        java.util.Properties p = new java.util.Properties();
        p.setProperty("originX", Double.toString(originX));
        p.setProperty("originY", Double.toString(originY));
        p.setProperty("sizeI", Double.toString(sizeI));
        p.setProperty("sizeJ", Double.toString(sizeJ));
        // angle is written in the radians used by compute.
        p.setProperty("angle", Double.toString(angle));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path))
        {
            p.store(out, null);
        }
    }
}
