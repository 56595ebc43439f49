import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
*	Shows header values.
*/
public class HeaderTablePanel extends JScrollPane implements Refreshable
{
	// data
	protected HeaderTableModel headerModel = HeaderTableModel.getInstance();
	
	// shows headers
	protected JTable headerTable = new JTable();
	
	// observers
	protected EventDispatcher notifier = new EventDispatcher();
	
	// combo box
	protected JComboBox<String> typeCombo = new JComboBox<String>();
	
	/**
	*	Creates panel.
	*/
	public HeaderTablePanel()
	{
		super();

		try
		{
			// add table view
			this.setViewportView(headerTable);
			
			// add as listener to data model
			headerModel.getNotifier().addListener(this);
			
			// connect headers to view model
			headerTable.setModel(headerModel);
			
			// configure appearance of headerTable
			headerTable.setGridColor(Color.LIGHT_GRAY);
			headerTable.setShowGrid(true);
			
			// set color cell renderer
			headerTable.setDefaultRenderer(Color.class, new ColorCellRenderer(true));
			
			// set color cell editor
			headerTable.setDefaultEditor(Color.class, new ColorCellEditor());
			
			// initialize picker combo
			for (MarkerShape s : MarkerShape.values())
			{ typeCombo.addItem(s.toString()); }
			
			// configure column widths
			headerTable.getColumnModel().getColumn(1).setMaxWidth(40);
			headerTable.getColumnModel().getColumn(2).setMaxWidth(40);
			headerTable.getColumnModel().getColumn(3).setMaxWidth(40);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	public void onSelectionChanged(Object source, Object obj)
	{
		try
		{
			if (source == headerModel) { notifier.fire(this, null); }
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	/**
	*	Gets notifier for table changes.
	*/
	public EventDispatcher getNotifier() { return notifier; }
	
	
	public void addListener(DataSet ds)
	{
		try
		{
			headerModel.addDataSet(ds);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
}
