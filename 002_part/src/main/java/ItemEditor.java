import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ItemEditor {
	final ItemTable owner;
	public ItemSpec 		item;
	public JTextField 			valueField;
	public JComboBox<String> 	typeCombo;			

	public ItemEditor(ItemTable xowner) {
		owner = xowner;
		valueField = new JTextField("");
		typeCombo = new JComboBox<String>();
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Float.Description);
	}

	public void setItem(ItemSpec is) {
		item = is;
		valueField.setText(Integer.toString(is.index+1));
		typeCombo.setSelectedIndex(is.type.ordinal());
	}

	public void applyItem() {
    	item.index = InputUtils.readInt(valueField, 1, 1, 237)-1;
		item.type = DataType.values()[typeCombo.getSelectedIndex()];
	}
}
