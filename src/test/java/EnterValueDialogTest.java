/*
 * The handler first submits a blank name and records that the dialog stays open. It then submits
 * "new col!" with the first type. The query shows the result as the Int column "newcol", without
 * the space and the "!".
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** EnterValueDialog adds an Int or Double column to the database table; an empty name is refused. */
class EnterValueDialogTest
{
  @Test
  void addsTheNamedColumnAndRefusesAnEmptyName() throws Exception
  {
    DataStore store = DataStoreTest.openProject();
    store.setName(DataStoreTest.table("t", new String[] { "X" }, new double[][] { { 1 } }), "T");
    boolean[] refused = new boolean[1];
    SegyTestFiles.whenShown(EnterValueDialog.class, d -> {
      d.valueField.setText(" ");
      d.okButton.doClick();
      // The dialog still showing after OK means the blank name was refused.
      refused[0] = d.isShowing();
      d.valueField.setText("new col!");
      d.typeCombo.setSelectedIndex(0);
      d.okButton.doClick();
    });
    SwingUtilities.invokeAndWait(() -> new EnterValueDialog("T", null, "Add", store, null, null));
    assertTrue(refused[0]);
    DataTable t = store.queryRows("T", "", ColumnNames.DEFAULT);
    assertEquals(DataType.Int, t.getColumnType(t.getColumnIndex("newcol")));
  }
}
