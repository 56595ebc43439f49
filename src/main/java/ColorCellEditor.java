/*
 * The editor component is a single button painted with current. After the chooser closes, editing
 * always stops, and the table stores getCellEditorValue: the chosen colour, or the old one on
 * cancel.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits colors in table cells: a click opens the color chooser.
 */
public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	protected Color current = Color.BLACK;
	protected JButton button = new JButton();

	public ColorCellEditor() {
		button.setBorderPainted(false);
		button.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			Color chosen = JColorChooser.showDialog(button, "", current);
			if (chosen != null) {
				current = chosen;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// Stops even when the chooser was cancelled or failed, so the cell then keeps its old
		// colour.
		fireEditingStopped();
	}

	public Object getCellEditorValue() {
		return current;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Any other value keeps the colour of the previous edit.
		if (value instanceof Color) {
			current = (Color) value;
		}
		button.setBackground(current);
		return button;
	}
}
