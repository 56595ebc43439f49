/*
 * Modal dialog that fills a chosen column of the primary or secondary table with values looked up
 * by nearest match in another stored table. The constructor picks the table from mode and builds
 * the selector rows, hiding the value or weight rows when the table already holds the matching
 * fixed columns. showDialog, and selection changes reported by the source-table selector, reload
 * the column lists from the data store. Pressing OK runs validateInput, which rejects fixed target
 * columns and then picks one of three fill methods from hasLabelColumn, hasWeights and the
 * checkbox; the dialog closes only when validateInput returns true.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

public class ColumnMatchDialog extends JDialog implements Refreshable, ActionListener {

	/**
	 * Compared case-insensitively with two entries of strings to choose table.
	 */
	protected String mode; 
	protected AppContext2 model;
	/**
	 * Set once in the constructor; the fill methods read its strings[0] column as input and write
	 * the chosen target column in place.
	 */
	protected DataTable table;
	protected boolean hasLabelColumn;
	protected int limit;
	/**
	 * When true, the weight selector rows are not added and fillMissingFromPair can never be
	 * chosen.
	 */
	protected boolean hasWeights; 
	protected int maxIterations;
	
	
	protected JButton cancelButton = new JButton(strings[11]);
	protected JButton okButton = new JButton(strings[10]);
	
	protected SelectorBox firstSelector = new SelectorBox();
	protected SelectorBox secondSelector = new SelectorBox();
	protected SelectorBox columnSelector = new SelectorBox();
	protected SelectorBox valueSelector = new SelectorBox();
	protected SelectorBox weightSelector = new SelectorBox();
	protected JCheckBox weightCheckBox = new JCheckBox(strings[17]);
	/**
	 * Lists the dialog's own table columns as fill targets, unlike the other selectors, which list
	 * columns of the table chosen in firstSelector.
	 */
	protected SelectorBox rowSelector = new SelectorBox();
	
	
	public ColumnMatchDialog(String mode)
	{
		try
		{
			this.mode = mode;
			this.model = AppContext2.getInstance(); 
			getContentPane().setLayout(new BorderLayout());
			PanelBuilder pb = new PanelBuilder(Orientation.Vertical, 3, null);  
			// mode must match one of these two strings; otherwise table stays null, the calls on
			// it throw, and the catch at the end only logs.
			if (this.mode.equalsIgnoreCase(strings[14])) table = this.model.getPrimaryTable();
			if (this.mode.equalsIgnoreCase(strings[8])) table = this.model.getSecondaryTable();
			pb.addPanel(Orientation.Vertical, 3, strings[21], 0).addComponent(rowSelector, 0);
			rowSelector.setItems(table.getColumnNames());
			// Whether the table already holds the columns named by strings[5] and strings[2]
			// decides which rows appear below and which fill method validateInput runs.
			hasWeights = table.hasColumn(strings[5]);
			hasLabelColumn = table.hasColumn(strings[2]);
 									
			GridPanel gb = pb.addGrid(3, strings[13], 0);
			int ri = 0;
			gb.addRow(ri++, new JLabel(strings[18]), firstSelector);
			gb.addRow(ri++, new JLabel(strings[20]), columnSelector);
			// Offered only without the label column, which is also the only case where
			// fillMissingFromTriple, the one reader of valueSelector, is run.
			if(!hasLabelColumn) gb.addRow(ri++, new JLabel(strings[12]), valueSelector);
			// Ticking the checkbox disables weightSelector and also steers validateInput away from
			// fillMissingFromPair.
			if(!hasWeights) 
			{ 
				gb.addRow(ri++, new JLabel(strings[22]), weightSelector);
				gb.addRow(ri++, new JLabel(" "), weightCheckBox);
				weightCheckBox.addActionListener(this);
			}
			gb.addRow(ri++, new JLabel(strings[9]), secondSelector);
			// Only firstSelector notifies this dialog; onSelectionChanged ignores other sources.
			firstSelector.getNotifier().addListener(this);
			firstSelector.setItems(this.model.getDataStore().listTables());
			String tableName = firstSelector.getSelectedName();
			this.model.getDataStore().listColumns(tableName);
				
			PanelBuilder btnPanel = new PanelBuilder(Orientation.Horizontal, 3, null);
			btnPanel.addGap(10);
			btnPanel.addComponent(this.okButton, 0);
			btnPanel.addComponent(this.cancelButton, 0);
			btnPanel.addGap(10);
			this.okButton.addActionListener(this);
			this.cancelButton.addActionListener(this);

			getContentPane().add(pb, BorderLayout.CENTER);
			getContentPane().add(btnPanel, BorderLayout.SOUTH);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			pack();
			// Widens the packed size by 200 pixels and keeps the packed height.
			setSize(getSize().width+200,getSize().height);
			setTitle(strings[19]);
			setLocationRelativeTo(null);
		   
		}   
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
		}
	}
	
	
	public void showDialog()
	{
		try
		{
			try
			{
				
				// Reloads the table list on every showing so tables added since construction
				// appear; the inner catch lets the dialog still open if listing fails.
				firstSelector.setItems(this.model.getDataStore().listTables());
				refreshColumns();
				
			}
			catch (Exception ex) { 
				ErrorLogger.log(ex);
			}
			setVisible(true);
			requestFocus();
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
		}
	}

	/**
	 * Gives all four condition and value selectors the same column list, taken from the table
	 * currently chosen in firstSelector.
	 */
	protected void refreshColumns()
	{
		try
		{
			String source = firstSelector.getSelectedName();
			ArrayList columnNames = this.model.getDataStore().listColumns(source);
			secondSelector.setItems(columnNames);
			valueSelector.setItems(columnNames);
			columnSelector.setItems(columnNames);
			weightSelector.setItems(columnNames);
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
		}
	}
	
	/**
	 * Returns the shared store, or null after logging if fetching it fails.
	 */
	protected DataStore getStore()
	{
		try
		{
			return AppContext2.getInstance().getDataStore();
			
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
			return null;
		}
	}

	@Override
	public void onSelectionChanged(Object source, Object value) 
	{
		try
		{
			if(source != firstSelector) return;
			refreshColumns();
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
		}
	}
	
	
	/**
	 * Queries the reference table with a filter built from the condition and value column names.
	 * For each row of table, takes the strings[0] value and looks for the lookup row whose
	 * condition value is nearest. Only distances strictly below 0.5 count, and on equal distances
	 * the earlier lookup row wins. Example: input 3.2 against conditions 3.0 and 3.5 gives 0.2 and
	 * 0.3, so the 3.0 row supplies the value; against 3.7 alone the distance 0.5 is not below the
	 * limit, and the row keeps its old value.
	 */
	protected boolean fillMissingFromSingle()
	{
		boolean debug = ResultTabbedPane.debugMode;
		try
		{
			String targetName = rowSelector.getSelectedName(); 
			String reference = firstSelector.getSelectedName();	
			String conditionColumn = columnSelector.getSelectedName();
			String columnName = secondSelector.getSelectedName();
			String whereClause = String.format(strings[7], conditionColumn, columnName, reference);
			DataTable lookup = this.model.getDataStore().queryRows(reference, whereClause, ColumnNames.DEFAULT); 
			int conditionColumnIndex = lookup.getColumnIndex(conditionColumn);
			int columnIndex = lookup.getColumnIndex(columnName);
			int valueInIndex = table.getColumnIndex(strings[0]);
			int valueOutIndex = table.getColumnIndex(targetName);
			double xin;
			for (int r = 0; r < table.getRowCount(); r++) 
			{
				// the closest lookup row within 0.5 supplies the value
				double bestMatch = 0.5;
				double bestValue = 0.0;
				boolean matchFound = false;
				xin = table.getDouble(r, valueInIndex);
				for(int r2 = 0; r2< lookup.getRowCount(); r2++)
				{
					double dist = Math.abs(xin - lookup.getDouble(r2, conditionColumnIndex));
					if(dist  < bestMatch)
					{
						bestMatch = dist;
						bestValue = lookup.getDouble(r2, columnIndex);
						matchFound = true;
					}
					// With debugMode set, only the first lookup row is compared and, below, only
					// the first table row is processed.
					if(debug == true) break;
				}
				try
				{
					// Rows without a match are not written. A failed write propagates to the outer
					// catch, which logs it and returns false while earlier rows stay changed.
					if(matchFound) table.setDouble(r, valueOutIndex, bestValue);
				}
				catch (Exception ex) 
				{
					throw ex; 
				}
				if(debug == true) break;
			}
			
			// Reached only after every row is processed, so a failure in the loop skips this call.
			this.model.getDataStore().setName(table, targetName);
			return true;
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
			return false;
		}
	}
	
	/**
	 * Works like fillMissingFromSingle but matches on two columns: the distance is the sum of the
	 * absolute differences in the condition column and in the column picked in weightSelector.
	 * Example: differences 0.2 and 0.25 sum to 0.45 and match; 0.3 and 0.3 sum to 0.6 and do not.
	 */
	protected boolean fillMissingFromPair()
	{
		boolean debug = ResultTabbedPane.debugMode;
		try
		{
			String targetName = rowSelector.getSelectedName(); 
			String reference = firstSelector.getSelectedName();	
			String conditionColumn = columnSelector.getSelectedName();
			String conditionColumn2 = weightSelector.getSelectedName();
			String columnName = secondSelector.getSelectedName();
			double xin, wxIn;
			String whereClause = String.format(strings[6], conditionColumn, conditionColumn2, columnName, reference);
			DataTable lookup = this.model.getDataStore().queryRows(reference, whereClause, ColumnNames.DEFAULT); 
			int conditionColumnIndex = lookup.getColumnIndex(conditionColumn);
			int conditionColumn2Index = lookup.getColumnIndex(conditionColumn2);
			int columnIndex = lookup.getColumnIndex(columnName);
			int valueInIndex = table.getColumnIndex(strings[0]);
			// The second input is read from the column of table that has the same name as the
			// lookup's second condition column.
			int valueInIndex2 = table.getColumnIndex(conditionColumn2);
			int valueOutIndex = table.getColumnIndex(targetName);
			for (int r = 0; r < table.getRowCount(); r++) 
			{
				double bestMatch = 0.5;
				double bestValue = 0.0;
				boolean matchFound = false;
				xin = table.getDouble(r, valueInIndex);
				wxIn = table.getDouble(r, valueInIndex2);
				for(int r2 = 0; r2< lookup.getRowCount(); r2++)
				{
					double distx = xin - lookup.getDouble(r2, conditionColumnIndex);
					double distwx = Math.abs(wxIn - lookup.getDouble(r2, conditionColumn2Index));
					double dist = Math.abs(distx) + distwx;
					if(dist  < bestMatch)
					{
						bestMatch = dist;
						bestValue = lookup.getDouble(r2, columnIndex);
						matchFound = true;
					}
					if(debug == true) break;
				}
				try
				{
					if(matchFound) table.setDouble(r, valueOutIndex, bestValue);
				}
				catch (Exception ex) 
				{
					throw ex; 
				}
				if(debug == true) break;
			}
			
			this.model.getDataStore().setName(table, targetName);
			return true;
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
			return false;
		}
	}


	/**
	 * Same matching as fillMissingFromPair, except that the second condition column comes from
	 * valueSelector instead of weightSelector.
	 */
	protected boolean fillMissingFromTriple()
	{
		boolean debug = ResultTabbedPane.debugMode;
		try
		{
			String targetName = rowSelector.getSelectedName(); 
			String reference = firstSelector.getSelectedName();	
			String conditionColumn = columnSelector.getSelectedName();
			String conditionColumn2 = valueSelector.getSelectedName();
			String columnName = secondSelector.getSelectedName();
			double xin, wxIn;
			String whereClause = String.format(strings[6], conditionColumn, conditionColumn2, columnName, reference);
			DataTable lookup = this.model.getDataStore().queryRows(reference, whereClause, ColumnNames.DEFAULT); 
			int conditionColumnIndex = lookup.getColumnIndex(conditionColumn);
			int conditionColumn2Index = lookup.getColumnIndex(conditionColumn2);
			int columnIndex = lookup.getColumnIndex(columnName);
			int valueInIndex = table.getColumnIndex(strings[0]);
			int valueInIndex2 = table.getColumnIndex(conditionColumn2);
			int valueOutIndex = table.getColumnIndex(targetName);
			for (int r = 0; r < table.getRowCount(); r++) 
			{
				double bestMatch = 0.5;
				double bestValue = 0.0;
				boolean matchFound = false;
				xin = table.getDouble(r, valueInIndex);
				wxIn = table.getDouble(r, valueInIndex2);
				for(int r2 = 0; r2< lookup.getRowCount(); r2++)
				{
					double distx = xin - lookup.getDouble(r2, conditionColumnIndex);
					double distwx = wxIn - lookup.getDouble(r2, conditionColumn2Index);
					double dist = Math.abs(distx) + Math.abs(distwx);
					if(dist  < bestMatch)
					{
						bestMatch = dist;
						bestValue = lookup.getDouble(r2, columnIndex);
						matchFound = true;
					}
					if(debug == true) break;
				}
				try
				{
					if(matchFound) table.setDouble(r, valueOutIndex, bestValue);
				}
				catch (Exception ex) 
				{
					throw ex; 
				}
				if(debug == true) break;
			}
			
			this.model.getDataStore().setName(table, targetName);
			return true;
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
			return false;
		}
	}

	
	/**
	 * Rejects a target equal, ignoring case, to any of five fixed column names, shows an error and
	 * returns false; a null selection throws and is logged, also giving false.
	 */
	protected boolean validateInput()
	{	
		try
		{
			String s = rowSelector.getSelectedName();  
			// the target must not be one of the fixed columns
			boolean labelMode = false;
			try
			{
				if(s.equalsIgnoreCase(strings[2])) labelMode = true;
				if(s.equalsIgnoreCase(strings[0])) labelMode = true;
				if(s.equalsIgnoreCase(strings[5])) labelMode = true;
				if(s.equalsIgnoreCase(strings[3])) labelMode = true;
				if(s.equalsIgnoreCase(strings[4])) labelMode = true;
			}
			catch (Exception ex) { throw ex; }
			if(labelMode == true)
			{
				JOptionPane.showMessageDialog(null, strings[1], " ",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}			
			// unweighted is false only when the checkbox is clear and the table has no weight
			// column, which is exactly when weightSelector is both shown and enabled.
			boolean unweighted = true;
			try
			{
				if(this.weightCheckBox.isSelected() == false && hasWeights == false)
				{
					unweighted = false;
				}
			}
			catch (Exception ex) { throw ex; }
			// With the label column, unweighted uses one condition and a chosen weight column uses
			// two; without it, unweighted uses the value selector; with neither, false keeps the
			// dialog open.
			if(unweighted && hasLabelColumn) return fillMissingFromSingle();
			if(!unweighted && hasLabelColumn) return fillMissingFromPair();
			if(unweighted && !hasLabelColumn) return fillMissingFromTriple();
			return false;
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
			return false;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{	
		try
		{
			if (e.getSource() == this.okButton) 
			{	
				// A failed or rejected fill keeps the dialog open so the selections can be
				// changed.
				if(this.validateInput() == false) return;
				dispose();
			}
			else if(e.getSource() == this.weightCheckBox)
			{
				// weightSelector is disabled while the box is ticked, matching validateInput,
				// which then ignores it.
				try { this.weightSelector.setEnabled(!this.weightCheckBox.isSelected()); }
				catch (Exception ex) { throw ex; }
			}
			else if(e.getSource() == this.cancelButton)
			{
				dispose();
			}
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
		}
	}

	/**
	 * Labels and column names used throughout the class, built once by the static block when the
	 * class loads.
	 */
	private static final String[] strings;
	static 
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] temp = new String[23];
		for (int i = 0; i < temp.length; i++)
		{
			// XOR each character with a repeating five-character key
			char[] c = encoded[i].toCharArray();
			for (int k = 0; k < c.length; k++)
			{
				int n;
				switch(k % 5)
				{
				case 0:
					n = 60;
					break;
				case 1:
					n = 35;
					break;
				case 2:
					n = 120;
					break;
				case 3:
					n = 59;
					break;
				default:
					n = 47;
					break;
				}
				c[k] = (char)(c[k]^n);
			}
			// Interned, so equal texts share one instance.
			temp[i] = new String(c).intern();
		}
		// Static initializers run in textual order, so PRIMARY_MODE, which reads strings[14], must
		// stay after this block.
		strings = temp;
	}

	// the mode that builds the dialog on the primary table
	static final String PRIMARY_MODE = strings[14];
}
