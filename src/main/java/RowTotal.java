// A running total that terms are added to (a row's forecast adjustment).
public class RowTotal
{
  /**
   * Starts at 0, and add sums terms in order, so get returns the total.
   */
  protected double value;

  public void add(double term)
  {
    value += term;
  }

  public double get()
  {
    return value;
  }
}
