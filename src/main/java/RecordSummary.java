/**
 * The summary of one row (trace) of a data set: how many samples it has and its largest absolute sample.
 */
public class RecordSummary
{
  /**
   * Both stay zero until RecordLoader.load fills them from samples.
   */
  public int count = 0;
  public double value = 0.0;
}
