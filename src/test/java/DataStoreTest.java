/*
 * Gives other tests openProject and table, and checks the store itself. It checks that the
 * database file is created in the project folder, and that a table can be written under a name and
 * given an extra column. It also checks listing, filtered queries, counting, and reading a value
 * wider than an int.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The open project's DataStore: an H2 file in the project folder that stores, lists and queries tables. */
class DataStoreTest
{
  /**
   * The counter keeps project names distinct within one run; it is static, so every caller shares
   * it.
   */
  static int projects = 0;

  // opens a new project "dbN" in a fresh base folder and returns its store
  static DataStore openProject() throws Exception
  {
    File base = Files.createTempDirectory("projects").toFile();
    AppContext.setBaseDir(base.getPath());
    // For example, the third call with a folder named "projects123" gives "db3_projects123". Any
    // non-word character of the folder name is removed.
    String name = "db" + (++projects) + "_" + base.getName().replaceAll("\\W", "");
    new File(base, name).mkdirs();
    AppContext2.getInstance().setCurrentProject(name);
    // The store is read after the project is set, so it is the new project's store.
    return AppContext2.getInstance().getDataStore();
  }

  // a table of the columns (all Double) and rows
  static DataTable2 table(String name, String[] columns, double[][] rows) throws Exception
  {
    DataTable2 t = new DataTable2();
    t.setName(name);
    for (String c : columns) t.addColumn(c, DataType.Double);
    for (double[] r : rows)
    {
      int row = t.addRow();
      // Values are set by position, so the k-th value of a row goes to the k-th column and a short
      // row leaves the rest unset.
      for (int c = 0; c < r.length; c++) t.setDouble(row, c, r[c]);
    }
    return t;
  }

  @Test
  void storesListsAndQueriesTheProjectsTables() throws Exception
  {
    DataStore store = openProject();
    assertTrue(store.isOpen());
    assertTrue(new File(LauncherWidget.projectFolder(), "database.mv.db").exists());
    store.setName(table("x", new String[] { "LAT", "LON", "VAL" }, new double[][] { { 1, 2, 3 }, { 4, 5, 6 } }), "PTS");
    // EXTRA is appended after the three copied columns, as the column list shows.
    store.addObject("PTS", "EXTRA", DataType.Int);
    assertEquals(Arrays.asList("PTS"), store.listTables());
    assertEquals(Arrays.asList("LAT", "LON", "VAL", "EXTRA"), store.listColumns("PTS"));

    DataTable all = store.queryRows("PTS", "", ColumnNames.DEFAULT);
    assertEquals(2, all.getRowCount());
    assertEquals(6.0, all.getDouble(1, all.getColumnIndex("VAL")));
    // The quoted name matches the upper-case column VAL; only the row with 6 passes "> 4".
    assertEquals(1, store.queryRows("PTS", "\"VAL\" > 4", ColumnNames.DEFAULT).getRowCount());
    assertEquals(1, store.queryRows("OTHER", "PTS", 1).getRowCount());
    assertEquals(2, store.countRows("PTS"));
    // a BIGINT beyond the int range reads whole
    assertEquals(5e9, store.queryRows("PTS", "SELECT CAST(5000000000 AS BIGINT) AS BIG", ColumnNames.DEFAULT).getDouble(0, 0));
  }
}
