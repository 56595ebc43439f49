/*
 * Builds a travel-time grid aligned with the angle theta in radians. The constructor rotates every
 * source and receiver position of the open project into the grid's axes, pads their extent and
 * derives the origin and node counts from it. setLinearVelocity fills the velocities and
 * per-column bottom times, either from the constructor when addGuess is set or later on demand.
 * moveTo maps node indexes back to world coordinates, which getOutline uses for the four corners.
 */
import java.io.File;

/**
 * The 3D travel-time model grid: a grid rotated by theta over the open project's sources and receivers,
 * widened by width on each side, meshSize apart, from the surface down to depth. Each column holds a velocity
 * per level and the travel time down to its bottom.
 */
public class EikonalGrid
{
    public double currentX, currentY, currentZ;

    protected String name = "";
    protected int pickIndex = -1;
    protected double theta, depth, width, meshSize, waterVelocity;
    protected boolean useFreeSurface;
    protected double originX, originY;
    protected int nx, ny, nz;
    protected float[][][] values;
    protected float[][] maxTimes;

    public EikonalGrid(double theta, double depth, double width, double meshSize, boolean addGuess,
        boolean useFreeSurface, double waterVelocity) throws Exception
    {
        this.theta = theta;
        this.depth = depth;
        this.width = width;
        this.meshSize = meshSize;
        this.useFreeSurface = useFreeSurface;
        this.waterVelocity = waterVelocity;

        // extent of the sources and receivers in the grid's own (rotated) axes
        double cos = Math.cos(theta), sin = Math.sin(theta);
        // With no project or no coordinate columns the extents stay 0, so the grid spans
        // -width..width in both axes.
        double umin = 0, umax = 0, vmin = 0, vmax = 0;
        boolean first = true;
        DataTable headers = projectHeaders();
        String[][] pairs = { { "SourceX", "SourceY" }, { "GroupX", "GroupY" } };
        for (int p = 0; headers != null && p < pairs.length; ++p)
        {
            int xc = headers.getColumnIndex(pairs[p][0]), yc = headers.getColumnIndex(pairs[p][1]);
            for (int i = 0; xc >= 0 && yc >= 0 && i < headers.getRowCount(); ++i)
            {
                double x = headers.getDouble(i, xc), y = headers.getDouble(i, yc);
                // World to grid axes: a rotation by -theta.
                double u = x * cos + y * sin, v = -x * sin + y * cos;
                umin = first ? u : Math.min(umin, u);
                umax = first ? u : Math.max(umax, u);
                vmin = first ? v : Math.min(vmin, v);
                vmax = first ? v : Math.max(vmax, v);
                first = false;
            }
        }
        umin -= width;
        vmin -= width;
        umax += width;
        vmax += width;
        // Rotates the padded corner (umin, vmin) back to world coordinates.
        originX = umin * cos - vmin * sin;
        originY = umin * sin + vmin * cos;
        // ceil covers the whole extent and +1 counts both end nodes: extent 200 with meshSize 50
        // gives 5 nodes, and depth 1000 gives nz 21.
        nx = 1 + (int)Math.ceil((umax - umin) / meshSize);
        ny = 1 + (int)Math.ceil((vmax - vmin) / meshSize);
        nz = 1 + (int)Math.ceil(depth / meshSize);

        if (addGuess)
        {
            values = new float[nx][ny][nz];
            maxTimes = new float[nx][ny];
            // With addGuess the grid starts at a constant water velocity; without it, values and
            // maxTimes stay null until setLinearVelocity.
            setLinearVelocity(waterVelocity, waterVelocity);
        }
    }

    // the open project's trace header table, null when no project is open
    protected static DataTable projectHeaders()
    {
        try
        {
            // Returns null when no project is open, when its folder has no header file, or when
            // any step fails, which is logged.
            if (AppContext2.getInstance().getCurrentProject() == null)
                return null;
            if (!new File(LauncherWidget.projectFolder(), ImportJob.HEADER_FILE).isFile())
                return null;
            return LauncherWidget.projectTable();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }

    // velocity growing linearly from initial at the surface to target at the bottom; a free surface keeps water on top
    public void setLinearVelocity(double initial, double target)
    {
        if (values == null)
        {
            values = new float[nx][ny][nz];
            maxTimes = new float[nx][ny];
        }
        for (int x = 0; x < nx; ++x)
            for (int y = 0; y < ny; ++y)
            {
                double time = 0;
                for (int z = 0; z < nz; ++z)
                {
                    // Linear in the level index: nz 21, initial 1500 and target 3500 give 2500 at
                    // level 10; the nz > 1 test avoids dividing by zero.
                    double v = nz > 1 ? initial + (target - initial) * z / (nz - 1) : initial;
                    if (useFreeSurface && z == 0)
                        v = waterVelocity;
                    values[x][y][z] = (float)v;
                    // Level 0 adds no time, and each deeper level adds meshSize over its own
                    // velocity: constant 1500, meshSize 50 and nz 21 give 20*50/1500, about 0.667.
                    if (z > 0)
                        time += meshSize / v;
                }
                // Velocity does not vary across columns here, so every column gets the same time.
                maxTimes[x][y] = (float)time;
            }
    }

    // sets currentX/Y/Z to the world position of a node
    public void moveTo(int x, int y, int z)
    {
        double u = x * meshSize, v = y * meshSize;
        // Inverse of the constructor's rotation; depth is not rotated.
        currentX = originX + u * Math.cos(theta) - v * Math.sin(theta);
        currentY = originY + u * Math.sin(theta) + v * Math.cos(theta);
        currentZ = z * meshSize;
    }

    // the grid's border as a map layer
    public MapLayer getOutline() throws Exception
    {
        DataTable2 corners = new DataTable2();
        int xc = corners.addColumn("X", DataType.Double);
        int yc = corners.addColumn("Y", DataType.Double);
        // The four corner nodes in order around the border; the first is not repeated at the end.
        int[][] nodes = { { 0, 0 }, { nx - 1, 0 }, { nx - 1, ny - 1 }, { 0, ny - 1 } };
        for (int[] n : nodes)
        {
            moveTo(n[0], n[1], 0);
            int row = corners.addRow();
            corners.setDouble(row, xc, currentX);
            corners.setDouble(row, yc, currentY);
        }
        MapLayer layer = new MapLayer();
        layer.setData(corners);
        layer.setXColumn("X");
        layer.setYColumn("Y");
        layer.setTitle(name);
        return layer;
    }

    public float[][][] getValues() { return values; }

    public float[][] getMaxTimes() { return maxTimes; }

    public double getStart() { return 0.0; }

    // the levels as a time axis from getStart(): the travel time down to the bottom over the levels (the same in every column)
    public double getStep() { return maxTimes[0][0] / (nz - 1); }

    public int getNx() { return nx; }

    public int getNy() { return ny; }

    public int getNz() { return nz; }

    /**
     * Rows are the x nodes, columns the y nodes and levels the z nodes.
     */
    public int getRowCount() { return nx; }

    public int getColumnCount() { return ny; }

    public int getLevelCount() { return nz; }

    public void setPickIndex(int index) { pickIndex = index; }

    public int getPickIndex() { return pickIndex; }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }
}
