/*
 * Builds a table T whose Int column K holds the keys 1 to 3 next to an unset Double column F, and
 * a group table G that maps IDs 2, 3 and 9 to the values 20, 30 and 90. A handler fills the
 * dialog's choices once it shows, and F is then read back through the store. Key 1 has no ID in G,
 * so with filling on it takes the fill value -1.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** ColumnDialog joins a value column of a group table into a table by an integer key, filling the rest. */
class ColumnDialogTest
{
  @Test
  void joinsTheGroupValuesByKey() throws Exception
  {
    DataStore store = DataStoreTest.openProject();
    DataTable2 t = new DataTable2();
    t.addColumn("K", DataType.Int);
    t.addColumn("F", DataType.Double);
    for (int k = 1; k <= 3; k++) t.setInt(t.addRow(), 0, k);
    store.setName(t, "T");
    store.setName(DataStoreTest.table("g", new String[] { "ID", "VAL" }, new double[][] { { 2, 20 }, { 3, 30 }, { 9, 90 } }), "G");
    // The handler is registered before the dialog is built, because it acts when the dialog shows
    // during construction.
    SegyTestFiles.whenShown(ColumnDialog.class, d -> {
      d.valueChoice.select("K");
      d.filterChoice.select("F");
      d.groupChoice.select("G");
      d.xChoice.select("ID");
      d.yChoice.select("VAL");
      d.fillMissing.setSelected(true);
      d.fillValue.setText("-1");
      d.okButton.doClick();
    });
    SwingUtilities.invokeAndWait(() -> new ColumnDialog(TableSource.Import, "T"));
    // Row i holds key i + 1, so rows 1 and 2 receive 20 and 30 from IDs 2 and 3.
    DataTable saved = store.queryRows("F", "", ColumnNames.DEFAULT);
    assertEquals(-1.0, saved.getDouble(0, 1));
    assertEquals(20.0, saved.getDouble(1, 1));
    assertEquals(30.0, saved.getDouble(2, 1));
  }
}
