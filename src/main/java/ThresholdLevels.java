// A trapezoid band-pass response: 0 below low, rising to 1 at midLow, 1 up to midHigh, falling to 0 at high.
public class ThresholdLevels extends Envelope
{
    protected float low, midLow, midHigh, high;

    public void setLevels(float low, float midLow, float midHigh, float high)
    {
        // changed is set only when a level actually differs, so setting the same levels again
        // changes nothing.
        if (low == this.low && midLow == this.midLow && midHigh == this.midHigh && high == this.high) return;
        this.low = low;
        this.midLow = midLow;
        this.midHigh = midHigh;
        this.high = high;
        changed = true;
    }

    @Override
    public float valueAt(float x)
    {
        // Symmetric in sign: with levels 10, 20, 40 and 50, both 15 and -45 give 0.5.
        x = Math.abs(x);
        if (x <= low || x >= high) return 0f;
        if (x < midLow) return (x - low) / (midLow - low);
        if (x > midHigh) return (high - x) / (high - midHigh);
        return 1f;
    }
}
