/*
 * Splits a 25-row document into pages three ways: a single page, a split into three, and one page
 * per value of the g/ffid key. The key is i / 10, which gives three groups: rows 0 to 9, 10 to 19
 * and 20 to 24.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PageIndexTest
{
  @Test
  void splitsDocumentIntoPages() throws Exception
  {
    DataSet ds = new DataSet();
    int key = ds.getSchema().addColumn("g", "ffid", DataType.Int);
    for (int i = 0; i < 25; ++i) ds.addRow().getValues().setInt(key, i / 10);
    PageIndex index = new PageIndex();
    index.setDocument(ds);
    index.buildSingle();
    assertEquals(1, index.pages.size());
    index.splitEvery(3); // at least 10 a page
    assertEquals(3, index.pages.size());
    assertEquals("1120", index.getPageText(1));
    // The 10-row pages leave rows 20 to 24 for the last page.
    assertEquals(5, index.pages.get(2).document.getRowCount());
    index.splitRange("g", "ffid");
    assertEquals(3, index.pages.size());
    // Splitting by key value starts the third page at the first row whose ffid is 2, row 20.
    assertEquals(20, index.pages.get(2).position);
    assertEquals(10, index.pages.get(1).document.getRowCount());
  }
}
