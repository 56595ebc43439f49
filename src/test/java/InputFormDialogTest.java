/*
 * Fills an InputFormDialog's two fields and reads them back as clamped numbers. The arguments are
 * field index, minimum, maximum and default. The dialog is disposed in finally, so it is released
 * even when an assertion fails.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** Number fields of the form are read clamped; empty or unreadable input gives the default. */
class InputFormDialogTest
{
  @Test
  void readsClampedNumbers() throws Exception
  {
    InputFormDialog dialog = new InputFormDialog(null, "form", "width", "count");
    try
    {
      // The button panel must sit directly in the content pane.
      assertSame(dialog.getContentPane(), dialog.buttonPanel.getParent());
      dialog.setFieldText(0, "42.5");
      assertEquals(42.5, dialog.getDoubleField(0, 0, 100, 7), 1e-9);
      dialog.setFieldText(0, "500");
      assertEquals(100, dialog.getDoubleField(0, 0, 100, 7), 1e-9);
      // A clamped value is written back into the field as a double, so "500" becomes "100.0".
      assertEquals("100.0", dialog.getFieldText(0));
      dialog.setFieldText(0, "");
      assertEquals(7, dialog.getDoubleField(0, 0, 100, 7), 1e-9);
      dialog.setFieldText(1, "abc");
      // "abc" does not parse, so the default 3 is returned. "-4" parses but lies below 1, so 1 is
      // returned.
      assertEquals(3, dialog.getIntField(1, 1, 10, 3));
      dialog.setFieldText(1, "-4");
      assertEquals(1, dialog.getIntField(1, 1, 10, 3));
    }
    finally
    {
      dialog.dispose();
    }
  }
}
