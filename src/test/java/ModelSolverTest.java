import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ModelSolver (run as the launcher's ModelSolveTask) writes one row per cell pair of the project's rows: the
 * cells of the front and back grids, their midpoint, distance and azimuth, and the distance band of the session's
 * connection configuration. The string table leaves every column name empty, so cells A and B, the flag and the
 * value are all read from the project's column "".
 */
class ModelSolverTest
{
  @AfterEach
  void restore() throws Exception
  {
    Settings.putInt("model.back.width", 10);
    SessionManager.get().getSeries().removeColumn(1);
    SessionManager.get().getSeries().removeColumn(0);
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void writesTheCellPairsWithTheirBands(@TempDir File base) throws Exception
  {
    DataTable2 rows = new DataTable2();
    int c = rows.addColumn("", DataType.Int);
    rows.setInt(rows.addRow(), c, 7);
    rows.setInt(rows.addRow(), c, 12);
    ExternalSorterTest.project(base, "solve", rows);
    // front grid 10 x 10, back grid 5 x 10 cells of size 1: cell 7 is (6, 0) in front, (1, 1) at the back
    Settings.putInt("model.back.width", 5);
    SessionManager.get().getSeries().addColumn("near", 2.0);
    SessionManager.get().getSeries().addColumn("far", 10.0);

    ModelSolveTask task = new ModelSolveTask();
    task.file = new File(base, "pairs.bin").getPath();
    assertTrue(task.execute());

    TableFile out = new TableFile(task.file, "");
    assertEquals(2, out.getRowCount());
    // columns by position: flag, band, depth, x, y, cell A, cell B, source row, value, level 1, distance, azimuth
    assertEquals(1, out.getInt(0, 0));
    assertEquals(2, out.getInt(0, 1));
    assertEquals(3, out.getInt(0, 3));
    assertEquals(6, out.getInt(0, 5));
    assertEquals(6, out.getInt(0, 6));
    assertEquals(7.0f, out.getFloat(0, 8));
    assertEquals(Math.sqrt(26), out.getFloat(0, 10), 1e-4);
    assertEquals(Math.atan2(1, -5), out.getFloat(0, 11), 1e-4);
    assertEquals(1, out.getInt(1, 1));
    assertEquals(1.0, out.getFloat(1, 10), 1e-4);
    assertEquals(Math.sqrt(26), task.solver.maxDistances[2], 1e-9);

    // a row whose cell is outside the grids stops the solve, which then reports the failure
    rows.setInt(rows.addRow(), c, 500);
    ExternalSorterTest.project(base, "solve2", rows);
    ModelSolveTask failing = new ModelSolveTask();
    failing.file = new File(base, "pairs2.bin").getPath();
    assertFalse(failing.execute());
  }
}
