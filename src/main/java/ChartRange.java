// The value range a chart shows: fixed to lower..upper, or fitted to the data.
public class ChartRange
{
    public boolean fixed = false;
    public double lower = 0.0, upper = 1.0;

    /**
     * With fixed set and lower above upper, ChartPanel draws only the frame and title, because it
     * stops when lo > hi.
     */
    public void setRange(boolean fixed, double lower, double upper)
    {
        this.fixed = fixed;
        this.lower = lower;
        this.upper = upper;
    }
}
