/*
 * Builds a vertical settings panel for oval markers: enable and selection checkboxes, a table
 * selector with a refresh button, and a grid of three column selectors. The panel listens to its
 * own controls. Choosing a table reloads the column lists from the data store, while toggling
 * either checkbox or choosing a new third column fires the panel's notifier so listeners can
 * rebuild. buildShape reads the current choices, queries the chosen table and fills one reused
 * ControlModel. refreshState runs at construction and on refresh to fill the selectors from the
 * data store.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OvalPanel extends PanelBuilder implements ActionListener, Refreshable
{
	/**
	 * Listeners registered here are told when a setting changes, with this panel as sender and a
	 * null payload.
	 */
	protected EventDispatcher notifier = new EventDispatcher();

	public EventDispatcher getNotifier()
	{
		return notifier;
	}

	protected JCheckBox enableBox = new JCheckBox(strings[5]);
	protected JCheckBox selectBox = new JCheckBox(strings[0]);
	protected JCheckBox extraBox = new JCheckBox(strings[5]);

	protected SelectorBox selector = new SelectorBox();
	protected JButton refreshButton;
	protected SelectorBox firstValue = new SelectorBox();
	protected SelectorBox secondValue = new SelectorBox();
	protected SelectorBox thirdValue = new SelectorBox();

	/**
	 * One model reused by every buildShape call; each successful call overwrites its data and
	 * settings and returns this same instance.
	 */
	protected ControlModel shape = new ControlModel();

	public OvalPanel()
	{
		super(Orientation.Vertical, 0, null);

		try
		{
			this.addComponent(enableBox, 0);
			this.addComponent(selectBox, 0);

			// The panel handles its own checkbox clicks; actionPerformed decides which sources
			// fire the notifier.
			selectBox.addActionListener(this);
			enableBox.addActionListener(this);

			PanelBuilder selectorPanel =
				this.addPanel(0, strings[2], 0);

			selectorPanel.addComponent(selector, 0);
			refreshButton = selectorPanel.addButton(strings[3], this, 0);

			GridPanel gridBuilder =
				this.addGrid(0, strings[1], 0);

			gridBuilder.addRow(0, new JLabel(""), firstValue);
			gridBuilder.addRow(1, new JLabel(""), secondValue);
			gridBuilder.addRow(2, new JLabel(strings[4]), thirdValue);
			
			// All three column selectors and the table selector report to onSelectionChanged,
			// which decides what is forwarded.
			firstValue.getNotifier().addListener(this);
			secondValue.getNotifier().addListener(this);
			thirdValue.getNotifier().addListener(this);
			
			selector.getNotifier().addListener(this);

			// Runs after the listeners are wired, so the first contents of the table and column
			// selectors come from the data store.
			refreshState();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public ControlModel buildShape()
	{
		try
		{
			// A disabled panel yields null, the same result a caller gets when any step below
			// throws.
			if(!isEnableBoxChecked())
			{
				return null;
			}

			String tableName = selector.getSelectedName();
			String firstName = firstValue.getSelectedName();
			String secondName = secondValue.getSelectedName();
			String thirdName = thirdValue.getSelectedName();

			// strings[6] is used as a format pattern, with the selected table name substituted
			// into it to form the query text.
			String query = String.format(strings[6], tableName);

            DataTable dataTable = AppContext2.getInstance().getDataStore().queryRows(tableName, query, ColumnNames.DEFAULT); 
           
			// The data and the three chosen column names go into the shared model; marker size 13
			// and a filled oval are set again on every call.
			shape.setData(dataTable);
			shape.setXColumn(firstName);
			shape.setYColumn(secondName);
			shape.setSize(thirdName);
			shape.selectionEnabled = isSelectBoxChecked();
			shape.markerSize = 13;
			shape.markerShape = MarkerShape.FilledOval;

			return shape;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}

		return null;
	}

	public boolean isSelectBoxChecked()
	{
		try
		{
			return selectBox.isSelected();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}

		return false;
	}

	public boolean isEnableBoxChecked()
	{
		try
		{
			if(enableBox.isSelected())
			{
				return true;
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}

		return false;
	}

	public String getThirdValue()
	{
		try
		{
			return thirdValue.getSelectedName();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}

		// Fallback returned only when reading the selector throws.
		return strings[7];
	}

	protected void refreshState()
	{
		try
		{
			ArrayList<String> tables =
				AppContext2.getInstance().getDataStore().listTables();

			// With no tables the enable box is greyed out and also cleared, so buildShape returns
			// null until a table exists and the box is checked again.
			enableBox.setEnabled(tables.size() >= 1);

			if(tables.size() < 1)
			{
				enableBox.setSelected(false);
			}

			selector.setItems(tables);
			refreshValues();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	protected void refreshValues()
	{
		try
		{
			DataStore dataStore = AppContext2.getInstance().getDataStore();

			// With no tables there is no selected table to list columns for, so all three
			// selectors are emptied instead.
			if(dataStore.listTables().size() < 1)
			{
				firstValue.setItems(new ArrayList<String>());
				secondValue.setItems(new ArrayList<String>());
				thirdValue.setItems(new ArrayList<String>());
				
				return;
			}
			
			// One list instance is handed to all three column selectors.
			ArrayList<String> columns =
				dataStore.listColumns(selector.getSelectedName());

			firstValue.setItems(columns);
			secondValue.setItems(columns);
			thirdValue.setItems(columns);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// The refresh button reloads tables and columns; either checkbox notifies listeners so
			// they can rebuild; other sources change nothing.
			if(event.getSource() == refreshButton)
			{
				this.refreshState();
			}
			else if(event.getSource() == selectBox)
			{
				notifier.fire(this, null);
			}
			else if(event.getSource() != enableBox)
			{
			}
			else
			{
				notifier.fire(this, null);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void onSelectionChanged(Object sender, Object e)
	{
		try
		{
			// a new table reloads the column lists,
			// a new third column is passed on to the listeners

			if(sender == selector)
			{
				refreshValues();
			}
			else if(sender != thirdValue)
			{
			}
			else
			{
				notifier.fire(this, null);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	// each character is XOR-ed with a key value chosen by its position modulo 5
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];

		for(int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();

			for(int j = 0; j < chars.length; j++)
			{
				int keyValue;

				switch(j % 5)
				{
					case 0:
						keyValue = 13;
						break;
					case 1:
						keyValue = 73;
						break;
					case 2:
						keyValue = 8;
						break;
					case 3:
						keyValue = 5;
						break;
					default:
						keyValue = 18;
						break;
				}

				chars[j] = (char)(chars[j] ^ keyValue);
			}

			decoded[i] = new String(chars).intern();
		}

		return decoded;
	}

	/**
	 * Built during class initialization, before any instance field initializer indexes it.
	 */
	private static final String[] strings =
		decode(new String[]
		{
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
		});
}
