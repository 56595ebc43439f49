/**
 * One row (trace) of a data set: its header values, addressed by the data set's field keys, and its samples.
 */
public class DataRow
{
  protected CellWriter values = new DoubleColumn("", DataType.Double);
  protected Samples samples = new Samples();
  // quality flags of the trace: level above the threshold, amplitude out of range
  public boolean levelFlag, rangeFlag;
  /**
   * Named series beside the main samples, kept in insertion order.
   */
  protected java.util.LinkedHashMap<String, Samples> series = new java.util.LinkedHashMap<String, Samples>();

  public CellWriter getValues()
  {
    return values;
  }

  public Samples getSamples()
  {
    return samples;
  }

  public boolean hasSamples()
  {
    // True once any sample is held, whatever its values; isEnabled also needs a nonzero one.
    return samples.getSampleCount() > 0;
  }

  // a dead trace (all its samples zero) is not used
  public boolean isEnabled()
  {
    // Copies every sample to test them; a row without samples counts as disabled, and a NaN sample
    // counts as nonzero.
    float[] v = new float[samples.getSampleCount()];
    samples.copyTo(v);
    for (float x : v)
      if (x != 0) return true;
    return false;
  }

  // a named series of values along the trace (start time and step as the samples')
  public void addSeries(String name, float[] values, float start, float step)
  {
    Samples s = new Samples();
    s.setSamples(values, values.length);
    s.setStartTime(start);
    s.setSampleInterval(step);
    // A second series of the same name replaces the first but keeps the first one's place in the
    // order.
    series.put(name, s);
  }

  public Samples getSeries(String name)
  {
    // Null for a name never added.
    return series.get(name);
  }

  // whether the row is shown, and the group it is shown or hidden with
  public boolean visible = true;
  /**
   * Each row starts with a RowGroup of its own.
   */
  public RowGroup group = new RowGroup();

  // the forecast adjustment of the row: whether it was adjusted, its terms and its running total
  public boolean adjusted;
  public float externalAdjustment, level, offset, ratio;
  protected RowTotal total = new RowTotal();

  public RowTotal getTotal()
  {
    return total;
  }

  // the row's sample count and largest amplitude, as RecordLoader worked them out
  protected RecordSummary summary = new RecordSummary();

  public RecordSummary getSummary()
  {
    return summary;
  }

  // the row's stored record as read from a page file
  public java.nio.ByteBuffer rawRecord;

  // how the row is drawn
  protected RowStyle style = new RowStyle();

  public RowStyle getStyle()
  {
    return style;
  }

  // rows left out of a fit's score: excluded by the user, masked, or filtered out
  public boolean excluded, masked, filtered;
}
