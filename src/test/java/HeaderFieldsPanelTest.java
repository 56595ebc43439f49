/*
 * Binds a header-fields page to group "g" and edits its step row. The page's cells show the field
 * 1-based, and onStop writes them back into the field.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class HeaderFieldsPanelTest
{
    // the options page binds its rows to the group's header fields and writes the edited cells back
    @Test
    public void editsTheFieldsOfItsGroup() throws Exception
    {
        StateModel model = new StateModel();
        HeaderFieldsPanel panel = new HeaderFieldsPanel("g", model);
        panel.onRefresh();

        HeaderField field = model.layout.getColumn("g", "");
        assertNotNull(field);
        // Position 0 is shown as "1". Entering 189 is therefore stored as 188.
        assertEquals("1", panel.stepRow.firstCell.getText());
        panel.stepRow.firstCell.setText("189");
        panel.stepRow.secondCell.setText("Short");
        panel.stepRow.sixthCell.setText("7");
        // The edits reach the field only on onStop.
        panel.onStop();

        assertEquals(188, field.lineNumber);
        assertEquals(DataType.Short, field.dataType);
        assertEquals(7.0, field.value);
        assertTrue(panel.validateInput());
    }
}
