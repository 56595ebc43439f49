// Short-time amplitude spectra of a trace: for each sample, the spectrum of a window of samples
// centred on it (optionally tapered at its ends). The window is at most the trace long; a long window
// is moved in steps of a 32nd of its length, the samples in between taking the spectrum of the nearest step.
public class SpectrumAnalyzer
{
    protected float[] values = new float[0];
    /**
     * interval is in ms; setData replaces zero or a negative value with 1.
     */
    protected double interval = 1, start;
    protected int width = 64, window = 64;
    protected float taperPercent = 12;
    protected boolean taper = true;
    protected float[][] spectra = new float[0][];
    /**
     * Set by any change of data or window; getSpectra recomputes only while it is set.
     */
    protected boolean dirty = true;

    // the samples, their interval (ms) and start time
    public void setData(float[] values, double interval, double start)
    {
        // Cloned, so later changes to the caller's array don't reach the spectra.
        this.values = values.clone();
        this.interval = interval > 0 ? interval : 1;
        this.start = start;
        dirty = true;
    }

    // window length in samples, taper length in percent of it, and whether to taper
    public void setWindow(float width, float taperPercent, boolean taper)
    {
        int w = Math.max(4, Math.round(width));
        // Unchanged settings keep the cached spectra.
        if (w == this.width && taperPercent == this.taperPercent && taper == this.taper) return;
        this.width = w;
        this.taperPercent = taperPercent;
        this.taper = taper;
        dirty = true;
    }

    public void compute()
    {
        int n = values.length;
        // Example: width 64 on a 40-sample trace gives window 40, 21 bins and hop 1.
        window = Math.max(4, Math.min(width, n));
        int bins = window / 2 + 1, hop = Math.max(1, window / 32);
        spectra = new float[n][];
        // Example: window 64 at 12 percent gives a taper of round(7.68)=8 samples at each end.
        int edge = taper ? Math.max(1, Math.round(window * taperPercent / 100f)) : 0;
        double[][] cos = new double[bins][window], sin = new double[bins][window];
        for (int i = 0; i < window; i++)
        {
            double w = 1;
            // A raised-cosine ramp that rises from 0 at the window's end toward 1 at edge samples
            // in.
            if (i < edge) w = 0.5 - 0.5 * Math.cos(Math.PI * i / edge);
            if (window - 1 - i < edge) w = 0.5 - 0.5 * Math.cos(Math.PI * (window - 1 - i) / edge);
            for (int k = 0; k < bins; k++)
            {
                cos[k][i] = w * Math.cos(2 * Math.PI * k * i / window);
                sin[k][i] = w * Math.sin(2 * Math.PI * k * i / window);
            }
        }
        for (int c = 0; c < n; c++)
        {
            if (c % hop != 0)
            {
                // Samples between steps share the array of the step before them, not a copy.
                spectra[c] = spectra[c - c % hop];
                continue;
            }
            float[] s = spectra[c] = new float[bins];
            for (int k = 0; k < bins; k++)
            {
                double re = 0, im = 0;
                for (int i = 0; i < window; i++)
                {
                    // The window starts window/2 samples before sample c; samples outside the
                    // trace count as zero.
                    int j = c - window / 2 + i;
                    if (j < 0 || j >= n) continue;
                    re += values[j] * cos[k][i];
                    im -= values[j] * sin[k][i];
                }
                s[k] = (float)(Math.hypot(re, im) / window);
            }
        }
        dirty = false;
    }

    // one spectrum for each sample
    public float[][] getSpectra()
    {
        if (dirty) compute();
        return spectra;
    }

    // Hz between two frequency bins
    public float getBinWidth()
    {
        // Example: window 64 at 2 ms gives 1000/(64*2) = 7.8125 Hz; the result uses the window of
        // the last compute.
        return (float)(1000.0 / (window * interval));
    }
}
