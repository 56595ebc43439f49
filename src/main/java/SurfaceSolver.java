/**
 * Fits a smooth surface through scattered values: a mesh of nodes, cells the size of the Calculator's cells
 * (sizeI x sizeJ), over the points added; each iteration sets every node to the mean of its neighbours pulled
 * towards the values of the points in its cells. solve(x, y) reads the surface at a point (bilinear).
 */
public class SurfaceSolver
{
    protected double cellX, cellY;
    protected java.util.ArrayList<double[]> points = new java.util.ArrayList<double[]>();
    protected double x0, y0;
    protected int nx, ny;
    protected double[][] nodes;

    public SurfaceSolver(Calculator calculator)
    {
        cellX = calculator.sizeI > 0 ? calculator.sizeI : 1;
        cellY = calculator.sizeJ > 0 ? calculator.sizeJ : 1;
    }

    public void reset()
    {
        points.clear();
        nodes = null;
    }

    public void prepare()
    {
        // Drops the mesh but keeps the points, so solve returns 0 until iterate runs again.
        nodes = null;
    }

    // a value at (x, y); error is its uncertainty (0 = exact, larger pulls less)
    public void add(double x, double y, float value, float error)
    {
        // The fourth entry is the point's weight: error 0 gives 1, and error 3 gives 0.25.
        points.add(new double[] { x, y, value, 1.0 / (1.0 + Math.abs(error)) });
    }

    public void iterate(int count)
    {
        if (points.isEmpty())
            return;
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, mean = 0;
        for (double[] p : points)
        {
            minX = Math.min(minX, p[0]); maxX = Math.max(maxX, p[0]);
            minY = Math.min(minY, p[1]); maxY = Math.max(maxY, p[1]);
            mean += p[2];
        }
        mean /= points.size();
        x0 = minX;
        y0 = minY;
        // One node per cell edge plus a spare, so the extent of the points is covered. A span of
        // 10 with cells of 4 gives floor(2.5) + 2 = 4 nodes, at 0, 4, 8 and 12.
        nx = (int) Math.floor((maxX - minX) / cellX) + 2;
        ny = (int) Math.floor((maxY - minY) / cellY) + 2;
        nodes = new double[nx][ny];
        double[][] sum = new double[nx][ny], weight = new double[nx][ny];
        for (double[] p : points)
        {
            double u = (p[0] - x0) / cellX, v = (p[1] - y0) / cellY;
            // Clamped so a point on the far edge uses the last cell and its i + 1 stays inside the
            // mesh.
            int i = Math.min((int) u, nx - 2), j = Math.min((int) v, ny - 2);
            double fu = u - i, fv = v - j;
            // Bilinear weights that add up to 1 spread each point over the four corners of its
            // cell.
            double[] w = { (1 - fu) * (1 - fv), fu * (1 - fv), (1 - fu) * fv, fu * fv };
            int[][] at = { { i, j }, { i + 1, j }, { i, j + 1 }, { i + 1, j + 1 } };
            for (int k = 0; k < 4; k++)
            {
                sum[at[k][0]][at[k][1]] += w[k] * p[3] * p[2];
                weight[at[k][0]][at[k][1]] += w[k] * p[3];
            }
        }
        // The mesh is rebuilt on every call, starting at the mean value, so calls to iterate do
        // not build on each other.
        for (double[] column : nodes)
            java.util.Arrays.fill(column, mean);
        // Nodes are updated in place, so later nodes in a sweep already see the new values of
        // earlier ones.
        for (int n = 0; n < count; n++)
            for (int i = 0; i < nx; i++)
                for (int j = 0; j < ny; j++)
                {
                    // A node with no point weight becomes the mean of its neighbours. A node with
                    // points ends near their weighted mean, since their weight counts 100 against
                    // 0.01 for each neighbour.
                    double s = 0;
                    int c = 0;
                    if (i > 0) { s += nodes[i - 1][j]; c++; }
                    if (i < nx - 1) { s += nodes[i + 1][j]; c++; }
                    if (j > 0) { s += nodes[i][j - 1]; c++; }
                    if (j < ny - 1) { s += nodes[i][j + 1]; c++; }
                    // the points weigh far more than the smoothing
                    nodes[i][j] = (0.01 * s + 100 * sum[i][j]) / (0.01 * c + 100 * weight[i][j]);
                }
    }

    public double solve(double x, double y)
    {
        if (nodes == null)
            return 0.0;
        // The position is clamped to the mesh, so points outside it take the edge value; staying
        // 1.0001 below the last node keeps i + 1 inside the array.
        double u = Math.max(0, Math.min((x - x0) / cellX, nx - 1.0001));
        double v = Math.max(0, Math.min((y - y0) / cellY, ny - 1.0001));
        int i = (int) u, j = (int) v;
        double fu = u - i, fv = v - j;
        return nodes[i][j] * (1 - fu) * (1 - fv) + nodes[i + 1][j] * fu * (1 - fv)
            + nodes[i][j + 1] * (1 - fu) * fv + nodes[i + 1][j + 1] * fu * fv;
    }
}
