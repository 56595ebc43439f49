// Follows the frames of an export: how many were seen and the range of the first header field over them.
public class Tracker
{
    public int frames = 0;
    /**
     * The bounds start inverted so the first value seen sets both; with no rows they stay at these
     * extremes.
     */
    public double minimum = Double.MAX_VALUE;
    public double maximum = -Double.MAX_VALUE;
    protected Metadata header = new Metadata();

    public void configure(Metadata header)
    {
        this.header = header;
    }

    public void track(DataSet frame) throws Exception
    {
        frames++;
        // frames counts every call, even when an empty header skips the range update.
        if (header.size() < 1)
            return;
        for (int i = 0; i < frame.getRowCount(); i++)
        {
            double v = frame.getRow(i).getValues().getDouble(0);
            minimum = Math.min(minimum, v);
            maximum = Math.max(maximum, v);
        }
    }
}
