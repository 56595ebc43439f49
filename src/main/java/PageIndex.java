import java.util.ArrayList;

/**
 * A list of pages built from a document in different ways
 * 
 */
public class PageIndex 
{
  public String title = "";
  protected DataSet document = null;
  public ArrayList<PageEntry> pages = new ArrayList<PageEntry>();
  
  private static final String[] strings;
  
  /**
   * Get the specified page text
   * @param row the page index
   * @return the page header
   */
  public String getPageText(int row) 
  {
    try { return pages.get(row).header; }
    catch (Exception e) { ErrorLogger.log(e); }
    return strings[3];
  }
  
  /**
   * Create a one page long list
   * @throws Exception 
   */
  public void buildSingle() throws Exception
  {
    try
    {
      title = strings[1];
      pages.clear();
      if (document == null) return;
      PageEntry p = new PageEntry(this);
      p.document = document;
      p.header = strings[2];
      pages.add(p);
    }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }
  
  /**
   * Create a many-page list
   * @param page the number of entries per page, kept between 10 and 1000
   * @throws Exception 
   */
  public void splitEvery(int page) throws Exception
  {
    try
    {
      title = strings[0];
      pages.clear();
      PageEntry p;      
      if (document == null) return;
      page = Math.max(10, page);
      page = Math.min(1000, page);
      
      for (int i = 0; i < document.getRowCount(); i += page)
      {
        p = new PageEntry(this);        
        p.document = PageSplitter.slice(document, i, page);
        p.header = Integer.toString(i + 1) + "" + Integer.toString(i + p.document.getRowCount()); 
        pages.add(p);
        if (DataSet.stopFlag != 0) break;
      }
    }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }
  
  /**
   * Create a many-page list
   * @param from the text starting a range
   * @param to the text ending a range
   * @throws Exception 
   */
  public void splitRange(String from, String to) throws Exception
  {
    try
    {
      title = from + "" + to;
      pages.clear();
      PageEntry p;
      if (document == null) return;      
      ArrayList<Integer> sizes = PageSplitter.findRanges(document, from, to);
      if (sizes.size() < 1)
        return;
      
      for (int i : sizes)
      {
        p = new PageEntry(this);
        p.position = i;
        p.document = PageSplitter.extractRange(document, from, to, i);
        p.header = String.format(strings[4], i, p.document.getRowCount());
        pages.add(p);
        if (DataSet.stopFlag != 0) break;
      }
    }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }
  
  public DataSet getDocument() { return document; }
  
  public void setDocument(DataSet doc)
  {
    try
    {
      pages.clear();
      document = doc;
    }
    catch (Exception e) { ErrorLogger.log(e); }
  }
  
  // XOR-decodes one entry of the string table
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; ++i)
    {
      int k;
      switch (i % 5)
      {
        case 0: k = 93; break;
        case 1: k = 16; break;
        case 2: k = 71; break;
        case 3: k = 44; break;
        default: k = 38; break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    return new String(chars).intern();
  }
  
  static 
  {    
    String[] encoded = new String[]{ "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; ++i)
      strings[i] = decode(encoded[i]);
  }
}
