/*
 * Loads the Cdp field of a new layout into an ItemEditor, edits position and type, and applies
 * them. 300 is outside 1..237 and ends up as 236, the 1-based maximum stored 0-based.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** ItemEditor edits a header field of a layout: its byte position (1..237, shown 1-based) and its type. */
class ItemEditorTest
{
  @Test
  void editsPositionAndTypeOfAField()
  {
    Data layout = new StateModel().layout;
    HeaderField field = layout.getColumn("", "Cdp");
    ItemEditor editor = new ItemEditor(layout);
    editor.setItem(field);
    assertEquals("21", editor.valueField.getText());
    assertEquals("Int", editor.typeCombo.getSelectedItem());
    editor.valueField.setText("300");
    editor.typeCombo.setSelectedItem("Float");
    editor.applyItem();
    assertEquals(236, field.lineNumber);
    assertEquals(DataType.Float, field.dataType);
  }
}
