// A group of data rows that are shown or hidden together.
public class RowGroup
{
  /**
   * Starts true, so a new group is shown.
   */
  public boolean shown = true;
}
