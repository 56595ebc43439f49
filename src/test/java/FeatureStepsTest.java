/*
 * Runs three row steps over small Float tables and checks each cell afterwards. RuleFilter copies
 * a source value into the destination only in some rows. ThresholdFilter sets values to -9999 by
 * their distance from contact marks. GridBinding fills a missing value from the grid cell it falls
 * in.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The Feature steps run row by row over a table: RuleFilter, ThresholdFilter, GridBinding with a SparseGrid. */
class FeatureStepsTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  /**
   * Adds one Float column per name and one row per array, in order.
   */
  static DataTable2 table(String[] names, float[][] rows) throws Exception
  {
    DataTable2 t = new DataTable2();
    for (String n : names)
      t.addColumn(n, DataType.Float);
    for (float[] r : rows)
    {
      int i = t.addRow();
      for (int c = 0; c < r.length; c++)
        t.setFloat(i, c, r[c]);
    }
    return t;
  }

  @Test
  void ruleFilterCopiesTheSourceWhereItPassesTheLimits() throws Exception
  {
    DataTable2 t = table(new String[] { "src", "dst" }, new float[][] { { 5, 100 }, { 1, 100 }, { 6, 300 } });
    RuleFilter f = new RuleFilter(t, "src", "dst", false, 0, false, 200f, 2f);
    f.applyTo(t, "src");
    // Only row 0 takes its source: 5 replaces 100, while rows 1 and 6/300 keep their destination.
    assertEquals(5f, t.getFloat(0, 1));
    assertEquals(100f, t.getFloat(1, 1));
    assertEquals(300f, t.getFloat(2, 1));
  }

  @Test
  void thresholdFilterRemovesValuesAwayFromTheContact() throws Exception
  {
    DataTable2 t = table(new String[] { "pos", "v" }, new float[][] { { 0, 10 }, { 1, -500 }, { 2, 20 }, { 5, 7 } });
    ThresholdFilter f = new ThresholdFilter(t, "v");
    f.checkDistance = true;
    f.removeOnFlagA = true;
    f.range = 0.5;
    f.detector.tolerance = 3;
    // Marks at positions 0 and 2; the rows at 0 and 1 survive, while those at 2 and 5 become
    // -9999.
    f.detector.addMark(0, 11, Detector.CONTACT);
    f.detector.addMark(2, 30, Detector.CONTACT);
    f.applyTo(t, "pos");
    assertEquals(10f, t.getFloat(0, 1));
    assertEquals(-500f, t.getFloat(1, 1));
    assertEquals(-9999f, t.getFloat(2, 1));
    assertEquals(-9999f, t.getFloat(3, 1));
    assertEquals(2, f.removedCount);
  }

  @Test
  void gridBindingTakesTheValueOfItsCell() throws Exception
  {
    // the binding fills the missing value of a row and keeps a value that is there
    DataTable2 t = table(new String[] { "out" }, new float[][] { { -9999 }, { 3 } });
    SparseGrid cell = new SparseGrid(10, 10);
    cell.capacity = 4;
    cell.clear();
    // A single 10 x 10 cell at (0, 0) holding 7.5.
    cell.add(0, 0, 7.5f);
    Grid<SparseGrid> cells = new Grid<SparseGrid>();
    cells.put(cell, 0, 0);
    new GridBinding(null, 1.0, t, cells, "out").applyTo(t, "");
    // The row holding -9999 takes the cell's 7.5, while the row holding 3 keeps it.
    assertEquals(7.5f, t.getFloat(0, 0));
    assertEquals(3f, t.getFloat(1, 0));
  }
}
