/*
 * Reads profile entries (depth, velocity, count) from the file if it exists, sorts them by depth,
 * and keeps one velocity array per page. resample interpolates velocities at evenly spaced depths
 * and copies the same values into every page slot. Until resample is called, every page holds an
 * empty array.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The velocity profile of a transect: entries of velocity by depth, read from the profile file (one entry a line:
 * depth, velocity, pick count), resampled to the depth bands of every page; it is drawn as a map layer.
 */
public class Profile extends MapLayer
{
    protected ArrayList<Entry> entries = new ArrayList<Entry>();
    protected float[][] pageValues;
    protected Transect owner;
    protected String path;

    public Profile(String path, int pageCount, Transect owner) throws Exception
    {
        this.path = path;
        this.owner = owner;
        pageValues = new float[pageCount][0];
        if (new File(path).isFile())
        {
            BufferedReader in = new BufferedReader(new FileReader(path));
            try
            {
                for (String line = in.readLine(); line != null; line = in.readLine())
                {
                    // Fields may be separated by whitespace, commas or semicolons. Numbers that
                    // fail to parse throw out of the constructor.
                    String[] parts = line.trim().split("[\\s,;]+");
                    // Lines with fewer than three fields are skipped. Velocity is parsed as a
                    // double and truncated to an int, so 1520.9 becomes 1520.
                    if (parts.length >= 3)
                        entries.add(new Entry(Double.parseDouble(parts[0]), (int)Double.parseDouble(parts[1]),
                            Integer.parseInt(parts[2])));
                }
            }
            finally
            {
                in.close();
            }
            // resample relies on this order when it scans for the first entry that is not
            // shallower than the wanted depth.
            entries.sort(Comparator.comparingDouble(e -> e.depth));
        }
    }

    // velocity at each of count depths from minDepth, step apart, for every page (linear between entries)
    public void resample(float minDepth, float step, int count)
    {
        float[] column = new float[count];
        // With no entries, every value stays 0.
        for (int i = 0; i < count && !entries.isEmpty(); ++i)
        {
            double d = minDepth + i * step;
            int k = 0;
            while (k < entries.size() && entries.get(k).depth < d)
                ++k;
            // Depths above the first entry or below the last take that end's velocity, and depths
            // between entries are interpolated linearly. For example, entries 100→1500 and
            // 200→1700 give 1600 at depth 150.
            if (k == 0)
                column[i] = entries.get(0).velocity;
            else if (k == entries.size())
                column[i] = entries.get(k - 1).velocity;
            else
            {
                Entry a = entries.get(k - 1), b = entries.get(k);
                double t = (d - a.depth) / Math.max(b.depth - a.depth, 1e-20);
                column[i] = (float)(a.velocity + t * (b.velocity - a.velocity));
            }
        }
        for (int j = 0; j < pageValues.length; ++j)
            pageValues[j] = column.clone();
    }

    public float[] getValues(int page)
    {
        return pageValues[page];
    }

    public int getEntryCount()
    {
        return entries.size();
    }

    public Entry getEntry(int i)
    {
        return entries.get(i);
    }

    // picks over all entries
    public int getTotalCount()
    {
        int n = 0;
        for (Entry e : entries)
            n += e.count;
        return n;
    }
}
