/**
 * A grid of cells (the front or back grid of a model solve): width x height cells numbered 1..width*height row by
 * row, each placed on the map by the open project's bin grid transform (AppContext2's Calculator), and one value
 * per level (1..levels). A solve runs between begin() and finish(); only the first maxSize cells take part unless
 * the limits are relaxed.
 */
public class CellGrid
{
    /**
     * Compared with the cell index, so 1600 keeps indices 0..1599, cell numbers 1..1600, active.
     */
    public double maxSize = 1600.0;
    public boolean relaxSmall = false;
    public boolean relaxAll = false;

    // cell number -> index into xs, ys and active
    public Filter cellIndex = new Filter();
    public boolean[] active;
    public double[] xs;
    public double[] ys;

    protected int width, height;
    protected double[] values;

    public CellGrid(int width, int height, int levels)
    {
        this.width = width;
        this.height = height;
        int n = width * height;
        xs = new double[n];
        ys = new double[n];
        active = new boolean[n];
        // Sized levels + 1, so the level numbers 1..levels index it directly.
        values = new double[levels + 1];
        Calculator calculator = AppContext2.getInstance().getCalculator();
        for (int j = 0; j < height; j++)
            for (int i = 0; i < width; i++)
            {
                // Cells run row by row: with width 3, i = 1, j = 2 gives index 7 and cell number
                // 8.
                int index = j * width + i;
                // Reads the shared Calculator's current transform, so the cell positions are fixed
                // when the grid is made.
                calculator.compute(i, j);
                xs[index] = calculator.resultX;
                ys[index] = calculator.resultY;
                active[index] = true;
                cellIndex.put(index + 1, index);
            }
    }

    // starts a solve: the level values from zero, the cells beyond maxSize left out
    public void begin()
    {
        java.util.Arrays.fill(values, 0.0);
        // Cells past maxSize stay inactive until finish relaxes the limits.
        for (int i = 0; i < active.length; i++)
            active[i] = i < maxSize;
    }

    // ends a solve: relaxed limits take every cell in (relaxSmall only where the grid is small)
    public void finish()
    {
        // With maxSize 1600, relaxSmall takes every cell in for grids of up to 3200 cells, such as
        // 40 × 60 = 2400, while a 60 × 60 grid keeps only its first 1600.
        boolean all = relaxAll || (relaxSmall && active.length <= 2 * maxSize);
        for (int i = 0; i < active.length; i++)
            active[i] = all || i < maxSize;
    }

    public double getValue(int level)
    {
        return values[level];
    }

    public void setValue(int level, double value)
    {
        values[level] = value;
    }
}
