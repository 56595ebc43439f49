/*
 * Edits the model through a JTable. Column 3 takes "-7" and then shows "0", and column 5 sets the
 * fifth count to 12. A write to column 0 leaves the name "a", and the model reports that column as
 * not editable.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** EntryTableModel backs a table of name + five counts: edits are parsed, negative numbers become 0, the name stays. */
class EntryTableModelTest
{
	@Test
	void editsClampNegativeNumbersToZero()
	{
		EntryTableModel model = new EntryTableModel();
		model.rows.add(new EntryRow("a", 1, 2, 3, 4, 5));
		JTable table = new JTable(model);
		table.setValueAt("-7", 0, 3);
		table.setValueAt("12", 0, 5);
		table.setValueAt("b", 0, 0);
		assertEquals("0", table.getValueAt(0, 3));
		assertEquals(12, model.rows.get(0).fifth);
		assertEquals("a", table.getValueAt(0, 0));
		assertFalse(model.isCellEditable(0, 0));
	}
}
