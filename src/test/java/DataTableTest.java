/*
 * Checks DataTable2 through the DataTable type: typed cells, appending rows into an empty table,
 * three text exports, the nearest-value search, copying to and from a DataSet, and binary saving
 * of single columns. The fixture from table() has a Int, b Double, c Bool and d Text. Its three
 * rows hold a = 1, 2, 3, b = 0, 2.5, 5.0, c true only in row 1, and d = "n0" to "n2".
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataTableTest
{
  /**
   * JUnit gives each test its own folder for the exported files.
   */
  @TempDir
  Path dir;

  static DataTable table() throws Exception
  {
    DataTable t = new DataTable2();
    int a = t.addColumn("a", DataType.Int);
    int b = t.addColumn("b", DataType.Double);
    int c = t.addColumn("c", DataType.Bool);
    int d = t.addColumn("d", DataType.Text);
    for (int i = 0; i < 3; ++i)
    {
      int r = t.addRow();
      t.setInt(r, a, i + 1);
      t.setDouble(r, b, 2.5 * i);
      t.setBool(r, c, i == 1);
      t.setText(r, d, "n" + i);
    }
    return t;
  }

  @Test
  void typedValuesAndAppend() throws Exception
  {
    DataTable t = table();
    assertEquals(4, t.getColumnCount());
    assertEquals(3, t.getRowCount());
    assertEquals(2, t.getInt(1, 0));
    assertEquals(5.0, t.getDouble(2, 1));
    assertTrue(t.getBool(1, 2));
    assertEquals("n2", t.getText(2, 3));
    assertEquals(DataType.Bool, t.getColumnType(2));
    assertTrue(t.isNumericCell(0, 1));
    assertFalse(t.isNumericCell(0, 3));
    // Column a holds 1, 2 and 3, so it is not uniform.
    assertFalse(t.isUniform("a"));
    DataTable u = new DataTable2();
    // An empty table takes t's columns along with its rows, and the call returns 0.
    assertEquals(0, u.appendRows(t));
    assertEquals(3, u.getRowCount());
    assertEquals("n1", u.getText(1, u.getColumnIndex("d")));
    // After row 0 is removed the later rows move up, so the first row now has a = 2.
    u.removeRow(0);
    assertEquals(2, u.getInt(0, u.getColumnIndex("a")));
  }

  @Test
  void exportsText() throws Exception
  {
    DataTable t = table();
    String csv = dir.resolve("t.csv").toString();
    t.exportCsv(csv);
    List<String> lines = Files.readAllLines(Path.of(csv));
    assertEquals(4, lines.size());
    assertEquals("abcd", lines.get(0)); // the separator comes from the (empty) string table
    assertEquals("22.5truen1", lines.get(2));
    String filtered = dir.resolve("f.csv").toString();
    // Only rows whose b lies within 1.0 to 3.0 are kept. The values 0 and 5.0 fall outside and 2.5
    // remains, written after the header.
    t.exportFiltered(filtered, "b", 1.0, 3.0);
    assertEquals(List.of("abcd", "22.5truen1"), Files.readAllLines(Path.of(filtered)));
    String aligned = dir.resolve("a.txt").toString();
    t.exportAligned(aligned);
    List<String> rows = Files.readAllLines(Path.of(aligned));
    // Each column is padded to 13 characters, so row 0's b value "0.0" starts at index 13.
    assertEquals("a            b            c            d            ", rows.get(0));
    assertEquals(13, rows.get(1).indexOf("0.0"));
  }

  @Test
  void findsNearestRow() throws Exception
  {
    // the X, Y and id column names come from the empty string table: one column "" serves all three
    DataTable t = new DataTable2();
    int c = t.addColumn("", DataType.Int);
    for (int v : new int[] {10, 20, 30}) t.setInt(t.addRow(), c, v);
    // Of 10, 20 and 30, the value nearest the target is 20 at index 1, and the search marks the
    // table changed.
    assertTrue(t.findNearest(21, 19));
    assertEquals(1, t.bestIndex);
    assertEquals(20, t.bestValue);
    assertTrue(t.changed);
    // From 100, 100 the nearest value is 30 at index 2.
    assertTrue(t.locateNearest(100, 100));
    assertEquals(2, t.nearestIndex);
    assertEquals(30, t.nearestValue);
    DataTable empty = new DataTable2();
    empty.addColumn("", DataType.Int);
    // A table with the column but no rows finds nothing. A table without the column throws
    // instead.
    assertFalse(empty.findNearest(0, 0));
    assertThrows(Exception.class, () -> new DataTable2().findNearest(0, 0));
  }

  @Test
  void copiesThroughDataSet() throws Exception
  {
    DataTable t = table();
    t.setName("t");
    DataSet ds = new DataSet();
    // The copy keys each column by table name and column name, so the lookup needs both "t" and
    // "b".
    t.copyTo(ds);
    assertEquals(3, ds.getRowCount());
    int key = ds.getSchema().indexOf("t", "b");
    assertEquals(5.0, ds.getRow(2).getValues().getDouble(key));
    DataTable u = new DataTable2();
    u.setName("t");
    u.addColumn("a", DataType.Int);
    u.addColumn("b", DataType.Double);
    u.addColumn("c", DataType.Bool);
    // u has no column d, yet it still takes all three rows' a, b and c.
    u.copyFrom(ds);
    assertEquals(3, u.getRowCount());
    assertEquals(3, u.getInt(2, 0));
    assertEquals(2.5, u.getDouble(1, 1));
    assertTrue(u.getBool(1, 2));
  }

  @Test
  void columnsSaveAndLoadBinary() throws Exception
  {
    BoolColumn b = new BoolColumn("flags");
    // Index 3 is set on a new column; after reloading, index 2 reads false.
    b.setBoolean(3, true);
    StringListItem s = new StringListItem("names");
    s.setString(1, "x");
    try (RandomAccessFile f = new RandomAccessFile(dir.resolve("c.bin").toFile(), "rw"))
    {
      b.write(f);
      s.write(f);
      // Both columns are written one after the other and read back in the same order from 0. Each
      // read must therefore stop exactly where its write ended.
      f.seek(0);
      BoolColumn b2 = new BoolColumn();
      b2.read(f);
      StringListItem s2 = new StringListItem();
      s2.read(f);
      assertEquals("flags", b2.name);
      assertTrue(b2.getBoolean(3));
      assertFalse(b2.getBoolean(2));
      assertEquals("x", s2.getString(1));
    }
    // The constructor rejects an empty name.
    assertThrows(Exception.class, () -> new BoolColumn(""));
  }
}
