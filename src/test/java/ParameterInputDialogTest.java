/*
 * Shows one ParameterInputDialog twice on the event thread. In the first showing the callback
 * picks the third kind, types 50 and presses OK, and the stored value comes out as 100, the lower
 * bound. In the second showing the callback only reads what the dialog redisplays, then cancels.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** ParameterInputDialog stores the chosen kind and the value (clamped to 100..12000) and shows them again. */
class ParameterInputDialogTest
{
  @Test
  void storesTheKindAndTheClampedValue() throws Exception
  {
    ParameterInputDialog[] d = new ParameterInputDialog[1];
    // The dialog is built on the event thread, and the array lets the lambda hand it back.
    SwingUtilities.invokeAndWait(() -> d[0] = new ParameterInputDialog());
    SegyTestFiles.whenShown(ParameterInputDialog.class, w -> {
      w.modeSelector.selectIndex(2);
      w.valueField.setText("50");
      w.okButton.doClick();
    });
    SwingUtilities.invokeAndWait(d[0]::showDialog);
    assertEquals(ChoiceKind.values()[2], AppContext2.getInstance().getParameterKind());
    assertEquals(100.0, AppContext2.getInstance().getParameterValue());

    String[] shown = new String[1];
    int[] index = new int[1];
    SegyTestFiles.whenShown(ParameterInputDialog.class, w -> {
      shown[0] = w.valueField.getText();
      index[0] = w.modeSelector.getSelectedIndex();
      w.cancelButton.doClick();
    });
    SwingUtilities.invokeAndWait(d[0]::showDialog);
    // The field shows the stored, clamped value as Double.toString of 100, not the 50 that was
    // typed.
    assertEquals("100.0", shown[0]);
    assertEquals(2, index[0]);
  }
}
