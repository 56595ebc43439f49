// Running-mean smoother whose window (in samples) is given per call, up to a largest window.
public class Smoother
{
    protected int maxWindow;
    protected float[] work = new float[0];

    public Smoother(int maxWindow)
    {
        this.maxWindow = maxWindow;
    }

    // replaces each value by the mean of the values within width/2 of it (width clamped to 1..maxWindow)
    public void smooth(float[] values, float width)
    {
        // The width is rounded, capped at maxWindow and halved; a width of 1 gives half 0 and
        // leaves the values unchanged. Example: width 5.4 rounds to 5, half 2, so each value
        // averages up to five neighbours.
        int half = Math.max(0, Math.min(maxWindow, Math.round(width)) / 2);
        if (half == 0 || values.length == 0) return;
        // Sums read from the copy in work, so already smoothed values don't feed later ones.
        if (work.length < values.length) work = new float[values.length];
        System.arraycopy(values, 0, work, 0, values.length);
        for (int i = 0; i < values.length; i++)
        {
            int a = Math.max(0, i - half), b = Math.min(values.length - 1, i + half);
            double sum = 0;
            for (int j = a; j <= b; j++) sum += work[j];
            values[i] = (float)(sum / (b - a + 1));
        }
    }
}
