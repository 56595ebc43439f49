/**
 * One row (trace) of a data set: its header values, addressed by the data set's field keys, and its samples.
 */
public class DataRow
{
  protected CellWriter values = new DoubleColumn("", DataType.Double);
  protected Samples samples = new Samples();

  public CellWriter getValues()
  {
    return values;
  }

  public Samples getSamples()
  {
    return samples;
  }

  // whether the row is shown, and the group it is shown or hidden with
  public boolean visible = true;
  public RowGroup group = new RowGroup();
  // the forecast adjustment of the row: whether it was adjusted, its terms and its running total
  public boolean adjusted;
  public float externalAdjustment, level, offset, ratio;
  protected RowTotal total = new RowTotal();

  public RowTotal getTotal()
  {
    return total;
  }
}
