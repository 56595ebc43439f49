// A graphic equalizer over frequency bands: each band's amplitude in a trace is brought toward the
// mean level of all bands, by at most a given gain in dB, in steps; the result is clipped to a level.
public class BandEqualizer
{
    /**
     * Parallel arrays of each band's lower and upper edge in Hz.
     */
    protected double[] lows = new double[0];
    protected double[] highs = new double[0];

    /**
     * Replaces all bands with 0 to 0 Hz ones, so call it before setBand.
     */
    public void setBandCount(int count)
    {
        lows = new double[count];
        highs = new double[count];
    }

    // band edges in Hz, in either order
    public void setBand(int index, double edge1, double edge2)
    {
        lows[index] = Math.min(edge1, edge2);
        highs[index] = Math.max(edge1, edge2);
    }

    // orders the bands by their lower edge
    public void compute()
    {
        // Insertion sort that swaps both arrays together, so each band keeps its own edges.
        for (int i = 1; i < lows.length; i++)
            for (int j = i; j > 0 && lows[j] < lows[j - 1]; j--)
            {
                double l = lows[j]; lows[j] = lows[j - 1]; lows[j - 1] = l;
                double h = highs[j]; highs[j] = highs[j - 1]; highs[j - 1] = h;
            }
    }

    // equalizes count traces of the data from first on (sample interval in ms)
    public void apply(DataSet data, int count, double clipLevel, int first, float maxGainDb, int steps)
    {
        for (int r = first; r < Math.min(data.getRowCount(), first + count); r++)
        {
            Samples s = data.getRow(r).getSamples();
            int n = s.getSampleCount();
            if (n < 2) continue;
            float[] x = new float[n];
            s.copyTo(x);
            // Milliseconds to seconds; a non-positive interval is taken as 1 ms.
            double dt = (s.getSampleInterval() > 0 ? s.getSampleInterval() : 1.0) / 1000.0;
            // One-sided spectrum of a real trace, computed by direct sums: n = 8 gives bins 0 to
            // 4.
            int bins = n / 2 + 1;
            double[] re = new double[bins], im = new double[bins];
            for (int k = 0; k < bins; k++)
                for (int i = 0; i < n; i++)
                {
                    re[k] += x[i] * Math.cos(2 * Math.PI * k * i / n);
                    im[k] -= x[i] * Math.sin(2 * Math.PI * k * i / n);
                }
            // level of each band, and their mean
            int[][] binsOf = new int[lows.length][];
            double[] level = new double[lows.length];
            double mean = 0;
            int used = 0;
            for (int b = 0; b < lows.length; b++)
            {
                // Frequency f falls at bin f * n * dt; with n 1000 and dt 0.002 s, a 10 to 20 Hz
                // band covers bins 20 to 40.
                int k0 = (int)Math.ceil(lows[b] * n * dt), k1 = (int)Math.floor(highs[b] * n * dt);
                // A band narrower than one bin spacing takes the bin nearest its lower edge.
                if (k1 < k0) k0 = k1 = (int)Math.round(lows[b] * n * dt);
                k0 = Math.max(k0, 0);
                k1 = Math.min(k1, bins - 1);
                // Bands wholly outside the spectrum are skipped and stay null in binsOf.
                if (k1 < k0) continue;
                binsOf[b] = new int[] { k0, k1 };
                for (int k = k0; k <= k1; k++) level[b] += Math.hypot(re[k], im[k]);
                level[b] /= (k1 - k0 + 1);
                mean += level[b];
                used++;
            }
            // With no usable band the trace is left unchanged.
            if (used == 0) continue;
            mean /= used;
            double step = maxGainDb / Math.max(1, steps);
            for (int b = 0; b < lows.length; b++)
            {
                if (binsOf[b] == null || level[b] <= 0) continue;
                // A band at half the mean needs about +6.02 dB; with a 12 dB maximum and 4 steps
                // the step is 3, so it stays within the limit and rounds to 6, a gain near 2.
                double db = 20 * Math.log10(mean / level[b]);
                db = Math.max(-maxGainDb, Math.min(maxGainDb, db));
                db = Math.round(db / step) * step;
                double gain = Math.pow(10, db / 20);
                for (int k = binsOf[b][0]; k <= binsOf[b][1]; k++) { re[k] *= gain; im[k] *= gain; }
            }
            for (int i = 0; i < n; i++)
            {
                double v = 0;
                for (int k = 0; k < bins; k++)
                {
                    // The DC bin, and the Nyquist bin when n is even, have no mirrored
                    // negative-frequency twin; every other bin counts twice.
                    double w = (k == 0 || (n % 2 == 0 && k == bins - 1)) ? 1 : 2;
                    v += w * (re[k] * Math.cos(2 * Math.PI * k * i / n) - im[k] * Math.sin(2 * Math.PI * k * i / n));
                }
                // Dividing by n completes the inverse transform before clipping to plus or minus
                // clipLevel.
                x[i] = (float)Math.max(-clipLevel, Math.min(clipLevel, v / n));
            }
            s.setSamples(x, n);
        }
    }
}
