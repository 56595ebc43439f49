// Smooths the samples of a trace: a running weighted mean (low-pass) in place, or an exponential
// smoothing of the amplitude with a half-life that gives how much of the peak amplitude is left.
public class SmoothingFilter
{
    protected float[] work = new float[0];

    // three-point running mean, in place
    public void apply(float[] values)
    {
        // Bandwidth 0 makes every weight exp(0)=1, so size 1 gives a plain mean of three.
        apply(values, 0.0, 1);
    }

    // low-pass in place: mean of the samples within size of each sample, weighted exp(-bandwidth*k*k)
    public void apply(float[] values, double bandwidth, int size)
    {
        if (size < 1 || values.length == 0) return;
        // Sums read from the copy in work, so earlier outputs don't feed later ones; the buffer
        // only grows.
        if (work.length < values.length) work = new float[values.length];
        System.arraycopy(values, 0, work, 0, values.length);
        for (int i = 0; i < values.length; i++)
        {
            double sum = 0, weights = 0;
            for (int k = -size; k <= size; k++)
            {
                int j = i + k;
                // At the ends fewer samples contribute and the divisor shrinks with them, so the
                // edges are not pulled toward zero.
                if (j < 0 || j >= values.length) continue;
                double w = Math.exp(-bandwidth * k * k);
                sum += w * work[j];
                weights += w;
            }
            values[i] = (float)(sum / weights);
        }
    }

    // smooths the amplitude |values| in place with the given half-life in samples and returns the
    // largest smoothed amplitude as a share (0..1) of the largest amplitude
    public float apply(float[] values, int halfLife)
    {
        // a is chosen so the level closes half its gap to a constant input in halfLife steps; a
        // halfLife below 1 counts as 1, giving a=0.5.
        double a = 1.0 - Math.pow(0.5, 1.0 / Math.max(1, halfLife));
        double level = 0, peak = 0, smoothedPeak = 0;
        for (int i = 0; i < values.length; i++)
        {
            double v = Math.abs(values[i]);
            level += a * (v - level);
            values[i] = (float)level;
            peak = Math.max(peak, v);
            smoothedPeak = Math.max(smoothedPeak, level);
        }
        // An all-zero or empty trace returns 0 instead of dividing by zero.
        return peak > 0 ? (float)(smoothedPeak / peak) : 0f;
    }
}
