/*
 * Sets the bin grid's origin and cell sizes on the Calculator and runs applyLayout on a two-row
 * data set with a single double field. It then sets new values and runs updateDrawOrder to read
 * each row's side. Error windows are closed after each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** SceneAlignment places rows through the bin grid's transform and puts each on the side its x * y sign says. */
class SceneAlignmentTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void rowsArePlacedAndSided() throws Exception
  {
    DataSet ds = new DataSet();
    // the string table's names are empty: every field the alignment reads or writes is ("", "")
    int key = ds.getSchema().addColumn("", "", DataType.Double);
    ds.addRow().getValues().setDouble(key, 3);
    ds.addRow().getValues().setDouble(key, 1);
    Calculator c = AppContext2.getInstance().getCalculator();
    c.originX = 1000;
    c.originY = 2000;
    c.sizeI = 10;
    c.sizeJ = 20;
    assertTrue(SceneAlignment.applyLayout(ds));
    // the transform's y is written last into the one field
    assertEquals(2060.0, ds.getRow(0).getValues().getDouble(key));

    ds.getRow(0).getValues().setDouble(key, 2);
    ds.getRow(1).getValues().setDouble(key, 1);
    SceneAlignment.updateDrawOrder(ds, false);
    // Row 0 holds 2, so x and y are both 2, x * y is positive and the side is 1.
    assertEquals(1, ds.getRow(0).getStyle().getSide());
    // a flagged row (value 1) is flipped to the other side
    assertEquals(-1, ds.getRow(1).getStyle().getSide());
  }
}
