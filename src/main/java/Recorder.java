/*
 * Numbers frames from 0 in call order, e.g. a third 120-row frame adds "2: 120 traces".
 */
import java.util.ArrayList;

// Keeps a line for each frame an export wrote: its number of traces.
public class Recorder
{
    public ArrayList<String> lines = new ArrayList<String>();

    public void record(DataSet frame)
    {
        lines.add(lines.size() + ": " + frame.getRowCount() + " traces");
    }
}
