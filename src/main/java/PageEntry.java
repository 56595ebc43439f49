/** One page of a PageIndex: a part of the document and its header text. */
public class PageEntry
{
  public DataSet document;
  public String header = "";
  public int position;

  /**
   * The PageIndex holding this page, set once in the constructor.
   */
  final PageIndex owner;

  public PageEntry(PageIndex owner)
  {
    this.owner = owner;
  }
}
