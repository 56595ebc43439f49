/**
 * A regular 3D value volume (x, y, depth) that answers the value at any point by trilinear interpolation.
 * The static flag enabled is a guard that stays false.
 */
public class DebugFlags
{
    public static boolean enabled = false;

    protected double x0, y0, dx, dy, dz;
    protected int nx, ny, nz;
    /**
     * Flat storage with k varying fastest: node (i, j, k) is at (i*ny + j)*nz + k, so (1, 0, 1) in
     * a 2x2x2 volume is index 5.
     */
    protected float[] values;

    public DebugFlags(double x0, double y0, double dx, double dy, double dz, int nx, int ny, int nz)
    {
        this.x0 = x0;
        this.y0 = y0;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.nx = nx;
        this.ny = ny;
        this.nz = nz;
        values = new float[nx * ny * nz];
    }

    public void set(int i, int j, int k, float value)
    {
        values[(i * ny + j) * nz + k] = value;
    }

    // number of cells
    public int size()
    {
        return values.length;
    }

    public double valueAt(double x, double y, double depth)
    {
        // Fractional grid coordinates are clamped to 0..n-1, so points outside the volume take
        // edge values; depth is measured from 0, not from an origin.
        double fi = clamp((x - x0) / dx, nx), fj = clamp((y - y0) / dy, ny), fk = clamp(depth / dz, nz);
        // The base node is capped at n-2 so its +1 neighbour exists: with nx = 5 and fi = 4.0, i =
        // 3, and the weight fi-i = 1 takes node 4 alone.
        int i = Math.min((int)fi, Math.max(nx - 2, 0)), j = Math.min((int)fj, Math.max(ny - 2, 0)), k = Math.min((int)fk, Math.max(nz - 2, 0));
        double v = 0;
        for (int a = 0; a < 2; ++a)
            for (int b = 0; b < 2; ++b)
                for (int c = 0; c < 2; ++c)
                {
                    int ii = Math.min(i + a, nx - 1), jj = Math.min(j + b, ny - 1), kk = Math.min(k + c, nz - 1);
                    // Product of the three linear weights; the eight weights sum to 1.
                    double w = (a == 0 ? 1 - (fi - i) : fi - i) * (b == 0 ? 1 - (fj - j) : fj - j) * (c == 0 ? 1 - (fk - k) : fk - k);
                    v += w * values[(ii * ny + jj) * nz + kk];
                }
        return v;
    }

    protected static double clamp(double f, int n)
    {
        return Math.max(0, Math.min(f, n - 1));
    }
}
