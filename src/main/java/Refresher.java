/**
 * Semblance of a data set: the traces are taken fold at a time and each sample gets the semblance
 * (sum of amplitudes squared over fold times the sum of squared amplitudes) of its group in a window of
 * radius samples around it. run() refreshes the program's shared state and the main window.
 */
public class Refresher
{
    /**
     * One row per group after compute; empty before the first call.
     */
    protected float[][] semblance = new float[0][];
    protected double radius = 0.0;
    protected float maxOffset = 0.0f;

    public static void run()
    {
        try
        {
            AppContext2.getInstance().refresh();
            MainWindow main = MainWindow.get();
            // No main window yet means there is nothing to repaint.
            if (main != null) main.repaint();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // one semblance trace per group of fold traces; maxOffset is kept for the caller
    public void compute(DataSet volume, int fold, float maxOffset, float radius)
    {
        this.maxOffset = maxOffset;
        // A fold below 1 counts as 1, so each trace is its own group.
        int n = Math.max(1, fold);
        // The radius is rounded and kept from going negative, e.g. 2.4 gives 2 and a window of 5
        // samples.
        int half = Math.max(0, Math.round(radius));
        // Integer division drops leftover traces: 10 rows with fold 3 make 3 groups, and row 9 is
        // ignored.
        int groups = volume.getRowCount() / n;
        semblance = new float[groups][];
        for (int g = 0; g < groups; g++)
        {
            int length = Integer.MAX_VALUE;
            float[][] traces = new float[n][];
            for (int k = 0; k < n; k++)
            {
                Samples s = volume.getRow(g * n + k).getSamples();
                traces[k] = new float[s.getSampleCount()];
                s.copyTo(traces[k]);
                // The output is as long as the group's shortest trace, so every index is read from
                // all traces.
                length = Math.min(length, traces[k].length);
            }
            float[] out = new float[length];
            for (int t = 0; t < length; t++)
            {
                double num = 0.0, den = 0.0;
                // The window is clipped at both ends, so edge samples use fewer samples.
                for (int w = Math.max(0, t - half); w <= Math.min(length - 1, t + half); w++)
                {
                    double sum = 0.0;
                    for (int k = 0; k < n; k++)
                    {
                        sum += traces[k][w];
                        den += traces[k][w] * traces[k][w];
                    }
                    num += sum * sum;
                }
                // Two traces of 1 and 1 give 4 / (2 * 2) = 1; 1 and -1 give 0. An all-zero window
                // gives 0 rather than dividing by zero.
                out[t] = den > 0.0 ? (float)(num / (n * den)) : 0.0f;
            }
            semblance[g] = out;
        }
    }

    public void setRadius(double radius)
    {
        // compute takes its own radius argument and does not read this field.
        this.radius = radius;
    }

    public float[][] getSemblance()
    {
        return semblance;
    }
}
