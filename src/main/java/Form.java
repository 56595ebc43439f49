/*
 * Binds settings keys to Swing inputs so a form can be filled from a SettingsNode or returned to
 * its defaults. Text fields, radio groups and pickers each live in parallel lists, where one index
 * ties a key to its input and its default. A group is created by register(key, index) or by the
 * first button under a new key. Its buttons are then appended in call order, so a button's
 * position in its group is the index stored in settings.
 */
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

// The named fields of a settings form: text fields, radio groups and name/value pickers,
// loaded from a settings node and put back to their defaults.
public class Form
{
	protected ArrayList<FieldBinding> fields = new ArrayList<FieldBinding>();
	/**
	 * Parallel with groupDefaults and groupButtons: index g holds one group's key, default button
	 * index and buttons.
	 */
	protected ArrayList<String> groupKeys = new ArrayList<String>();
	protected ArrayList<Integer> groupDefaults = new ArrayList<Integer>();
	protected ArrayList<ArrayList<AbstractButton>> groupButtons = new ArrayList<ArrayList<AbstractButton>>();
	protected ArrayList<String> pickerKeys = new ArrayList<String>();
	protected ArrayList<ValuePanel> pickers = new ArrayList<ValuePanel>();
	protected ArrayList<String[]> pickerDefaults = new ArrayList<String[]>();

	// a text field with its default text
	public void register(String key, JTextField field, String defaultValue)
	{
		fields.add(new FieldBinding(this, key, field, defaultValue));
	}

	// a radio group and the index of its default button
	public void register(String key, int defaultIndex)
	{
		groupKeys.add(key);
		groupDefaults.add(defaultIndex);
		groupButtons.add(new ArrayList<AbstractButton>());
	}

	// the next button of the radio group registered under this key
	public void register(String key, AbstractButton button)
	{
		// lastIndexOf sends buttons for a key registered twice to its latest group; an unknown key
		// starts a new group whose default is button 0.
		int g = groupKeys.lastIndexOf(key);
		if (g < 0)
		{
			register(key, 0);
			g = groupKeys.size() - 1;
		}
		groupButtons.get(g).add(button);
	}

	// a name/value picker with its default name and value
	public void register(String key, ValuePanel picker, String defaultName, String defaultValue)
	{
		pickerKeys.add(key);
		pickers.add(picker);
		pickerDefaults.add(new String[] { defaultName, defaultValue });
	}

	// sets every field from the settings node, or to its default where the node has no value
	public void load(SettingsNode node)
	{
		if (node == null)
		{
			reset();
			return;
		}
		for (FieldBinding f : fields)
			f.inputField.setText(node.getValue(f.name, f.value));
		for (int g = 0; g < groupKeys.size(); g++)
			select(g, Integer.parseInt(node.getValue(groupKeys.get(g), String.valueOf(groupDefaults.get(g)))));
		for (int p = 0; p < pickers.size(); p++)
		{
			String[] d = pickerDefaults.get(p);
			SettingsNode child = node.getChild(pickerKeys.get(p));
			if (child == null)
				pickers.get(p).setNameAndValue(d[0], d[1]);
			else
				pickers.get(p).setNameAndValue(child.getValue("name", d[0]), child.getValue("value", d[1]));
		}
	}

	// puts every field back to its default
	public void reset()
	{
		for (FieldBinding f : fields)
			f.inputField.setText(f.value);
		for (int g = 0; g < groupKeys.size(); g++)
			select(g, groupDefaults.get(g));
		for (int p = 0; p < pickers.size(); p++)
			pickers.get(p).setNameAndValue(pickerDefaults.get(p)[0], pickerDefaults.get(p)[1]);
	}

	protected void select(int group, int index)
	{
		ArrayList<AbstractButton> buttons = groupButtons.get(group);
		// An out-of-range index, such as 3 for a group of three buttons, changes nothing, so the
		// previous selection remains.
		if (index >= 0 && index < buttons.size())
			buttons.get(index).setSelected(true);
	}
}
