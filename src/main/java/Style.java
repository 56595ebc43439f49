// The samples of one trace as a curve of time: start time, sample step, and the value at any time
// (linear between samples, 0 outside).
public class Style
{
    protected float[] values = new float[0];
    protected float start;
    protected float step = 1;

    public void setSamples(float[] values, float start, float step)
    {
        // Copied so later changes to the caller's array do not move the curve.
        this.values = values.clone();
        this.start = start;
        this.step = step;
    }

    public boolean isValid()
    {
        return values.length > 1 && step > 0;
    }

    public float valueAt(float time)
    {
        if (!isValid()) return 0;
        // Example: start 0, step 2, values {1, 3, 5} and time 3 give x 1.5, i 1, f 0.5 and a value
        // of 4.
        float x = (time - start) / step;
        int i = (int)Math.floor(x);
        // The last sample has no right neighbour, so a time at or past it returns 0.
        if (i < 0 || i >= values.length - 1) return 0;
        float f = x - i;
        return values[i] * (1 - f) + values[i + 1] * f;
    }
}
