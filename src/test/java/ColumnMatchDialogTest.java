/*
 * Stores a lookup table L whose keys 1.2 and 2.9 carry the values 100 and 300. It makes t both the
 * primary and the secondary table, picks the columns once the launcher has opened the dialog, and
 * then checks which OUT cells got a value. Key 1 is 0.2 from 1.2 and key 3 is 0.1 from 2.9, so
 * both match. Key 2 is 0.8 and 0.9 away from the two keys, beyond 0.5, so its OUT stays 0.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** ColumnMatchDialog fills a column of the loaded table from a lookup table by the nearest key within 0.5. */
class ColumnMatchDialogTest
{
  @Test
  void fillsTheColumnFromTheNearestLookupRow() throws Exception
  {
    DataStore store = DataStoreTest.openProject();
    store.setName(DataStoreTest.table("l", new String[] { "X", "V" }, new double[][] { { 1.2, 100 }, { 2.9, 300 } }), "L");
    // the table's key column carries the code's (empty) name
    DataTable2 t = DataStoreTest.table("loaded", new String[] { "", "OUT" }, new double[][] { { 1, 0 }, { 2, 0 }, { 3, 0 } });
    AppContext2.getInstance().setPrimaryTable(t);
    AppContext2.getInstance().setSecondaryTable(t);
    SegyTestFiles.whenShown(ColumnMatchDialog.class, w -> {
      w.firstSelector.select("L");
      w.columnSelector.select("X");
      w.secondSelector.select("V");
      w.rowSelector.select("OUT");
      w.okButton.doClick();
      w.dispose();
    });
    // opened as the launcher opens it
    SwingUtilities.invokeAndWait(() -> LauncherWidget.open(ColumnMatchDialog.class));
    assertEquals(100.0, t.getDouble(0, 1));
    assertEquals(0.0, t.getDouble(1, 1));
    assertEquals(300.0, t.getDouble(2, 1));
  }
}
