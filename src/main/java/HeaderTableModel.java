/*
 * Keeps one process-wide table of header field names, with per-field display settings in five
 * parallel lists indexed by row. addDataSet appends fields that have not been seen before. A
 * JTable edits the settings through setValueAt. Both paths fire the Swing table event first and
 * then notify listeners on notifier, passing the edited field's name, or null for inserted rows.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
*	The shared table of trace header fields that a plot can draw over its traces:
*	name, shown, colour, marker size and marker shape, one row a field of the data sets added.
*/
public class HeaderTableModel extends AbstractTableModel
{
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	protected static HeaderTableModel instance;
	
	public static HeaderTableModel getInstance()
	{
		if (instance == null) { instance = new HeaderTableModel(); }
		return instance;
	}
	
	protected static final Color[] COLORS = { Color.RED, Color.BLUE, Color.GREEN.darker(), Color.MAGENTA, Color.ORANGE, Color.CYAN.darker(), Color.BLACK };
	
	/**
	 * The five lists must stay the same length; every added field appends to all five.
	 */
	protected ArrayList<String> names = new ArrayList<String>();
	protected ArrayList<Boolean> shown = new ArrayList<Boolean>();
	protected ArrayList<Color> colors = new ArrayList<Color>();
	protected ArrayList<Integer> sizes = new ArrayList<Integer>();
	protected ArrayList<String> shapes = new ArrayList<String>();
	
	protected EventDispatcher notifier = new EventDispatcher();
	
	public EventDispatcher getNotifier() { return notifier; }
	
	/**
	*	Adds the header fields of the data set that the table does not hold yet.
	*/
	public void addDataSet(DataSet ds)
	{
		Metadata m = ds.getSchema();
		int before = names.size();
		for (int i = 0; i < m.size(); i++)
		{
			String name = m.names.get(i);
			if (names.contains(name)) { continue; }
			names.add(name);
			shown.add(false);
			// The colour is chosen by the new list size mod 7: the first field gets COLORS[1], and
			// the seventh wraps to COLORS[0].
			colors.add(COLORS[names.size() % COLORS.length]);
			sizes.add(3);
			shapes.add(MarkerShape.X.toString());
		}
		// Events fire only when a name was added, so a data set whose fields are all known already
		// fires nothing.
		if (names.size() > before)
		{
			fireTableRowsInserted(before, names.size() - 1);
			notifier.fire(this, null);
		}
	}
	
	@Override
	public int getRowCount() { return names.size(); }
	
	@Override
	public int getColumnCount() { return 5; }
	
	@Override
	public String getColumnName(int column)
	{
		return new String[] { "Header", "Show", "Color", "Size", "Shape" }[column];
	}
	
	@Override
	public Class<?> getColumnClass(int column)
	{
		// These classes let a JTable show a checkbox for Show and a numeric editor for Size.
		return column == 1 ? Boolean.class : column == 2 ? Color.class : column == 3 ? Integer.class : String.class;
	}
	
	@Override
	public boolean isCellEditable(int row, int column) { return column > 0; }
	
	@Override
	public Object getValueAt(int row, int column)
	{
		switch (column)
		{
		case 0: return names.get(row);
		case 1: return shown.get(row);
		case 2: return colors.get(row);
		case 3: return sizes.get(row);
		default: return shapes.get(row);
		}
	}
	
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		try
		{
			switch (column)
			{
			case 1: shown.set(row, (Boolean)value); break;
			case 2: if (value instanceof Color) { colors.set(row, (Color)value); } break;
			// Sizes below 1 are raised to 1, so 0 or −5 are stored as 1.
			case 3: sizes.set(row, Math.max(1, ((Number)value).intValue())); break;
			// An unknown shape name makes valueOf throw. The catch logs it, and the list and
			// events stay untouched.
			case 4: shapes.set(row, MarkerShape.valueOf(value.toString()).toString()); break;
			// Column 0 returns here before any event fires.
			default: return;
			}
			fireTableCellUpdated(row, column);
			notifier.fire(this, names.get(row));
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
}
