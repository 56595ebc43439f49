/*
 * Edits one HeaderField through a text field and a type combo. setItem copies the field's values
 * into the widgets and applyItem writes the edited values back into that same field, so setItem
 * must run before applyItem.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ItemEditor {
	final Data owner;
	public HeaderField 		item;
	public JTextField 			valueField;
	public JComboBox<String> 	typeCombo;			

	public ItemEditor(Data xowner) {
		owner = xowner;
		valueField = new JTextField("");
		typeCombo = new JComboBox<String>();
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Float.Description);
	}

	public void setItem(HeaderField field) {
		item = field;
		// lineNumber is stored zero-based but shown one-based, so a stored 4 appears as 5.
		valueField.setText(Integer.toString(field.lineNumber+1));
		typeCombo.setSelectedItem(field.dataType.Description);
	}

	public void applyItem() {
    	// The entry is read through SwingHelper.clampFieldInt with bounds 1 and 237, then
    	// decremented back to zero-based, so a typed 5 is stored as 4.
    	item.lineNumber = SwingHelper.clampFieldInt(valueField, 1, 1, 237)-1;
		item.dataType = DataType.typeFromDescription((String)typeCombo.getSelectedItem());
	}
}
