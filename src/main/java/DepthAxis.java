/*
 * Reads the axis file once, at construction, with RandomAccessFile's big-endian readInt and
 * readDouble; refresh repeats that read on the stored path and copies the results in.
 */
import java.io.File;
import java.io.RandomAccessFile;

/**
 * The depth bands of a transect's sections: their count and the depths of the first and last, read from the axis
 * file in the transect's folder (int count, double min, double max); none when there is no such file.
 */
public class DepthAxis
{
    protected int count = 0;
    protected double min = 0, max = 0;

    public DepthAxis(String path) throws Exception
    {
        this.path = path;
        if (new File(path).isFile())
        {
            RandomAccessFile r = new RandomAccessFile(path, "r");
            try
            {
                count = r.readInt();
                min = r.readDouble();
                max = r.readDouble();
            }
            finally
            {
                // Closes the file even when a read fails; the exception still reaches the caller.
                r.close();
            }
        }
    }

    public int getCount() { return count; }

    public double getMin() { return min; }

    public double getMax() { return max; }

    // the axis file it was read from; refresh reads it again (after a computation wrote it)
    protected String path;

    public void refresh() throws Exception
    {
        // Reads into a new object first, so a failed read leaves the current values unchanged; a
        // file removed since then sets all three to zero.
        DepthAxis again = new DepthAxis(path);
        count = again.count;
        min = again.min;
        max = again.max;
    }
}
