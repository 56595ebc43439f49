// The semblance calculator of the semblance engine: for the traces of the page in its workspace (trace i at offset
// minOffset + i * offsetStep, at most maxOffset) it finds, for each of velocityCount velocities from minVelocity to
// maxVelocity, the semblance of the moveout curves t(x) = sqrt(t0^2 + (x / v)^2) averaged over the depths of the
// depth range (t0 = 2 z / v), smoothed over the smoothing width; store keeps it as the page's row.
public class SemblanceCalculator
{
    public boolean overridden = false;

    protected BrowserWindow workspace;
    /**
     * Defaults in the units compute assumes: depth in the same length unit as velocity per second.
     */
    protected double minDepth = 0, maxDepth = 30000;
    protected double minVelocity = 1000, maxVelocity = 7000;
    protected int velocityCount = 50;
    protected double minOffset = 100, maxOffset = 2000, offsetStep = 8;
    protected double smoothing = 25;
    /**
     * The semblance from the last compute, one value per velocity bin; store and accumulateHva
     * read it.
     */
    protected float[] current = new float[0];
    /**
     * One stored row per page, each null until store fills it.
     */
    protected float[][] pages = new float[0][];

    public SemblanceCalculator(BrowserWindow workspace)
    {
        this.workspace = workspace;
    }

    public void setDepthRange(double min, double max) { minDepth = min; maxDepth = max; }

    public void setVelocityRange(double min, double max) { minVelocity = min; maxVelocity = max; }

    /**
     * Kept at 2 or more, so velocityOf, smooth and getScaleFactor never divide by zero. For
     * example, 1 becomes 2.
     */
    public void setVelocityCount(int count) { velocityCount = Math.max(2, count); }

    public void setOffsetRange(double min, double max) { minOffset = min; maxOffset = max; }

    public void setOffsetStep(double step) { offsetStep = step; }

    public void setSmoothing(double width) { smoothing = width; }

    // a fresh result for pages pages
    public void init(int pageCount, DepthAxis axis)
    {
        pages = new float[pageCount][];
        // Sized to the velocity count at this moment, so set the count before calling init.
        current = new float[velocityCount];
    }

    public int getBinCount()
    {
        return velocityCount;
    }

    public double velocityOf(int bin)
    {
        // Linear from minVelocity at bin 0 to maxVelocity at the last bin. With the defaults, bin
        // 1 is 1000 + 6000 * 1 / 49 ≈ 1122.4.
        return minVelocity + (maxVelocity - minVelocity) * bin / (velocityCount - 1);
    }

    // the semblance of the workspace's traces for each velocity: depthCount depths, window samples each
    public void compute(int depthCount, int window) throws Exception
    {
        DataSet traces = workspace.getData();
        int n = traces.getRowCount();
        // Reset first, so an empty data set leaves an all-zero result.
        current = new float[velocityCount];
        if (n < 1)
            return;
        // Samples are copied out once, so the inner loops index plain arrays.
        float[][] samples = new float[n][];
        for (int i = 0; i < n; i++)
        {
            samples[i] = new float[traces.getRow(i).getSamples().getSampleCount()];
            traces.getRow(i).getSamples().copyTo(samples[i]);
        }
        // The first trace's interval is used for every trace.
        double dt = traces.getRow(0).getSamples().getSampleInterval();
        // Read as milliseconds and turned into seconds, so 2 becomes 0.002. A non-positive
        // interval falls back to 0.004 s.
        dt = dt > 0 ? dt / 1000.0 : 0.004;
        for (int k = 0; k < velocityCount; k++)
        {
            double v = velocityOf(k), sum = 0;
            for (int d = 0; d < depthCount; d++)
            {
                // Depths are spread evenly from minDepth to maxDepth. The max keeps a single depth
                // at minDepth instead of dividing by zero.
                double z = minDepth + (maxDepth - minDepth) * d / Math.max(1, depthCount - 1);
                // Two-way time at zero offset.
                double t0 = 2 * z / v, top = 0, bottom = 0;
                // window / 2 truncates, so a window of 4 spans w = -2..2, five samples, the same
                // as a window of 5.
                for (int w = -window / 2; w <= window / 2; w++)
                {
                    double stack = 0, energy = 0;
                    for (int i = 0; i < n; i++)
                    {
                        // Offsets stop growing at maxOffset. With the defaults, trace 300 gets
                        // min(100 + 2400, 2000) = 2000.
                        double x = Math.min(minOffset + i * offsetStep, maxOffset);
                        // The moveout time is rounded to a sample and then shifted by w. For
                        // example, t0 = 1 s, x = 1000 and v = 2000 give sqrt(1.25) ≈ 1.118 s,
                        // which is 279.5 samples at dt 0.004 and rounds to 280.
                        int s = (int)Math.round(Math.sqrt(t0 * t0 + (x / v) * (x / v)) / dt) + w;
                        // Samples outside a trace count as zero instead of failing.
                        float a = s >= 0 && s < samples[i].length ? samples[i][s] : 0f;
                        stack += a;
                        energy += a * a;
                    }
                    // top sums the squared stacks and bottom sums n times the energy. Since a
                    // stack squared is at most n times its energy, the ratio lies between 0 and 1,
                    // and it reaches 1 when all traces agree.
                    top += stack * stack;
                    bottom += n * energy;
                }
                // A window with no energy adds 0 instead of dividing by zero.
                sum += bottom > 0 ? top / bottom : 0;
            }
            // The mean over depths; the max makes depthCount 0 give 0.
            current[k] = (float)(sum / Math.max(1, depthCount));
        }
        smooth();
    }

    // a running mean over the smoothing width (in velocity)
    protected void smooth()
    {
        // Velocity per bin, which is 6000 / 49 ≈ 122.4 with the defaults.
        double step = (maxVelocity - minVelocity) / (velocityCount - 1);
        // Half the smoothing width in bins. With the defaults, 25 / 122.4 / 2 truncates to 0, so
        // nothing is smoothed. A width of 500 gives half 2, a five-bin mean.
        int half = (int)(smoothing / Math.max(step, 1e-20) / 2);
        if (half < 1)
            return;
        float[] out = new float[current.length];
        for (int k = 0; k < current.length; k++)
        {
            double s = 0;
            int c = 0;
            // The window is clipped at both ends and c counts only the bins inside it, so edge
            // bins average fewer values.
            for (int j = Math.max(0, k - half); j <= Math.min(current.length - 1, k + half); j++, c++)
                s += current[j];
            out[k] = (float)(s / c);
        }
        // Written to a new array, so every mean uses unsmoothed neighbours.
        current = out;
    }

    // keeps the semblance just computed as the page's row
    public void store(int page, DepthAxis axis)
    {
        if (page >= 0 && page < pages.length)
            pages[page] = current.clone();
    }

    // adds the semblance just computed into the row of a horizontal velocity analysis, weighted by the offset's share
    public void accumulateHva(double offset, float[] row)
    {
        // The weight is |offset| / maxOffset, capped at 1. For example, offset 500 with maxOffset
        // 2000 adds a quarter of each value. A non-positive maxOffset gives weight 1.
        double weight = maxOffset > 0 ? Math.min(1, Math.abs(offset) / maxOffset) : 1;
        // Stops at the shorter of the two arrays.
        for (int k = 0; k < row.length && k < current.length; k++)
            row[k] += (float)(weight * current[k]);
    }

    // velocity per bin
    public double getScaleFactor()
    {
        return (maxVelocity - minVelocity) / (velocityCount - 1);
    }

    // the offset step as a share of the offset range
    public double getSpacingRatio()
    {
        // 8 / 1900 ≈ 0.0042 with the defaults. The floor avoids dividing by zero when the range is
        // empty.
        return offsetStep / Math.max(maxOffset - minOffset, 1e-20);
    }
}
