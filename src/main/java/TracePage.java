/*
 * Plain mutable record with public fields; pending starts as an empty list, so callers can append
 * without a null check.
 */
import java.util.ArrayList;

/**
 * One page of a transect: a point along its line, the file that holds its traces, their count, and the traces
 * waiting to be written.
 */
public class TracePage
{
    public int index;
    public int count;
    public double x, y;
    public String path;
    public ArrayList<SampleBuffer> pending = new ArrayList<SampleBuffer>();
}
