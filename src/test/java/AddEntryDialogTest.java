/*
 * Opens a test project and registers an action that runs once the dialog shows. The action picks
 * DEPTH, enters 5 and saves. Building the dialog on the event thread brings it up, and the test
 * then reads what was saved into Config.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** AddEntryDialog stores the limit of the chosen attribute, the amount clamped to 10..100000. */
class AddEntryDialogTest
{
  @Test
  void savingStoresTheClampedLimit() throws Exception
  {
    DataStoreTest.openProject();
    SegyTestFiles.whenShown(AddEntryDialog.class, d -> {
      d.selector.setItems(Arrays.asList("DEPTH"));
      // 5 lies below the lower bound of 10, so the stored limit becomes 10.
      d.amountField.setText("5");
      d.saveButton.doClick();
    });
    SwingUtilities.invokeAndWait(AddEntryDialog::new);
    assertArrayEquals(new double[] { -9999999, 10 }, Config.limits.get("DEPTH"));
    // The saved attribute is recorded as not used.
    assertEquals(UsageMode.NotUsed, Config.usage.get("DEPTH"));
  }
}
