/*
 * A panel for choosing a well table, viewing its rows and spreading one of its numeric columns
 * onto the application's primary and secondary tables. Choosing a well fills the grid view and the
 * three column selectors with that well's columns. Pressing compute runs gatherPoints, which reads
 * rows whose chosen x, y and value columns all parse as numbers into shared arrays.
 * interpolateValues then reads those arrays for each target table, writing an
 * inverse-distance-weighted value per row into a new column. The arrays are released once both
 * tables are done, so interpolateValues only has data during gatherPoints.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class VolumeWellTopManagerWidget extends PanelBuilder implements ListSelectionListener, ActionListener, Refreshable, OptionItem {

	protected JButton dialogButton;
	protected JTable table = new JTable();
	protected SelectorBox wellCombo = new SelectorBox();
	protected SelectorBox xColumnCombo = new SelectorBox();
	protected SelectorBox yColumnCombo = new SelectorBox();
	protected SelectorBox valueColumnCombo = new SelectorBox();
	protected JButton computeButton = new JButton(strings[9]);
	/**
	 * Filled by gatherPoints and read by interpolateValues; only the first pointCount entries are
	 * valid, and the arrays are null outside a compute run.
	 */
	protected double[] sourceX;
	protected double[] sourceY;
	protected double[] sourceValue;
	/**
	 * Number of rows that passed the numeric checks; it may be less than the array length.
	 */
	protected int pointCount;

	@Override
	public String getLabel() {
		return strings[12];
	}

	@Override
	public String getTooltip() {
		return strings[13];
	}

	@Override
	public String getUnit() {
		return strings[13];
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	public VolumeWellTopManagerWidget() {

		super(Orientation.Horizontal, 3, null);

		try {

			// Options panel
			PanelBuilder optionsPanel = this.addPanel(3, null, 0);
			dialogButton = optionsPanel.addPanel(0, strings[7], 0).addButton(strings[4], this, 10);
			optionsPanel.addPanel(0, strings[3], 0).addComponent(wellCombo, 2);
			// The well selector is the only notifier this panel subscribes to, so
			// onSelectionChanged always means the well changed.
			wellCombo.getNotifier().addListener(this);
			GridPanel gridPanel = optionsPanel.addGrid(0, strings[8], 0);
			int rowIndex=0;
			gridPanel.addRow(rowIndex++, new JLabel(strings[6]), xColumnCombo);
			gridPanel.addRow(rowIndex++, new JLabel(strings[5]), yColumnCombo);
			gridPanel.addRow(rowIndex++, new JLabel(strings[2]), valueColumnCombo);
			gridPanel.addRow(rowIndex++, new JLabel(" "), computeButton);
			computeButton.addActionListener(this);
			optionsPanel.addGap(10);

			// Init table
			table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			addComponent(new JScrollPane(table), 10);
			table.getSelectionModel().addListSelectionListener(this);
			// Single selection is set, but valueChanged does nothing with the selection.
			table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			loadWells();

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	protected DataStore getDataSource() {
		return AppContext2.getInstance().getDataStore();
	}

	public void onSelectionChanged(Object sender, Object val) {

		try {			
			// Any selection change rebuilds the grid view and all three column selectors for the
			// chosen well.
			refreshTable();
		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	protected void refreshTable() {

		try {

			// Reset the table
			table.setModel(new DefaultTableModel());

			// Get WELL
			String wellName = wellCombo.getSelectedName();
			if (wellName == null)
				return;
			if (wellName.length() < 1)
				return;

			// The row table name is a fixed prefix followed by the well name; gatherPoints builds
			// the same name.
			String ndtTableName = strings[10] + wellName;
			DataTable ndtData = getDataSource().queryRows(wellName, ndtTableName, ColumnNames.DEFAULT);
			table.setModel(new DataTableModel(ndtData));

			// All three selectors get the same column list, so any column can be picked for x, y
			// or value.
			ArrayList columns = getDataSource().listColumns(wellName);
			xColumnCombo.setItems(columns);
			yColumnCombo.setItems(columns);
			valueColumnCombo.setItems(columns);

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	protected void loadWells() {

		try {

			ArrayList value = getDataSource().listTables();
			wellCombo.setItems(value);
			// Shows the rows of whichever well the selector now holds.
			refreshTable();

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	@Override
	public void valueChanged(ListSelectionEvent e) {


	}

	protected void gatherPoints() {
		
		try {

			// Get WELL
			String wellName = wellCombo.getSelectedName();
			if (wellName == null)
				return;
			if (wellName.length() < 1)
				return;

			String ndtTableName = strings[10] + wellName;
			DataTable ndtData = getDataSource().queryRows(wellName, ndtTableName, ColumnNames.DEFAULT);
			// An empty table returns before the arrays are touched, so no interpolation runs and
			// no column is added.
			if (ndtData.getRowCount() < 1)
				return;

			// Init arrays
			pointCount = 0;
			sourceX = new double[ndtData.getRowCount()];
			sourceY = new double[ndtData.getRowCount()];
			sourceValue = new double[ndtData.getRowCount()];

			// Get selected columns
			int selX = ndtData.getColumnIndex(xColumnCombo.getSelectedName());
			int selY = ndtData.getColumnIndex(yColumnCombo.getSelectedName());
			int selValue = ndtData.getColumnIndex(valueColumnCombo.getSelectedName());

			for (int i=0; i<ndtData.getRowCount(); i++) {

				String xVal = ndtData.getText(i, selX);
				String yVal = ndtData.getText(i, selY);
				String valVal = ndtData.getText(i, selValue);

				// Check values
				if (!TextUtils.isNumber(xVal)) continue;
				if (!TextUtils.isNumber(yVal)) continue;
				if (!TextUtils.isNumber(valVal)) continue;					

				// Parse
				sourceX[pointCount] = Double.parseDouble(xVal);
				sourceY[pointCount] = Double.parseDouble(yVal);
				sourceValue[pointCount] = Double.parseDouble(valVal);
				pointCount++;

			}
			
			// Get application context
			AppContext2 appContext = AppContext2.getInstance();
			// This local hides the JTable field within this method.
			DataTable table;
			
			// First table
			table = appContext.getPrimaryTable();
			interpolateValues(table);
			
			// Second table
			table = appContext.getSecondaryTable();
			interpolateValues(table);
			
			// Apply new string columns
			appContext.getColumnManager().registerColumn(appContext.getPrimaryTable(), valueColumnCombo.getSelectedName());
			// Registers the new column under the same name that interpolateValues used when it
			// added it.
			appContext.getColumnManager().registerColumn(appContext.getSecondaryTable(), valueColumnCombo.getSelectedName());
			
			// Refresh picks
			appContext.refreshViews();

			// Empty
			sourceX = null;
			sourceY = null;
			sourceValue = null;

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	protected void interpolateValues(DataTable table) {

		try {

			int xCol = table.getColumnIndex(strings[0]);
			int yCol = table.getColumnIndex(strings[1]);
			// A new column is added on every compute, named after the chosen value column.
			int targetCol = table.addColumn(valueColumnCombo.getSelectedName(), DataType.Double);
			
			for (int i=0; i<table.getRowCount(); i++) {

				double wdval = 0;
				double wval = 0;
				// Keeps the division defined when pointCount is 0, which gives a result of 0.
				double eps = 1E-60;

				// Get coordinates
				double x = table.getDouble(i, xCol);
				double y = table.getDouble(i, yCol);

				// Inverse-distance weighting over the gathered points
				for (int j=0; j<pointCount; j++) {

					double xD = x - sourceX[j];
					double yD = y - sourceY[j];
					// Weight falls off with squared distance: distance 0 gives 1, squared distance
					// 1000 gives 0.5, and that weight is squared again before use (0.25).
					double dist = 1000.0 / (1000.0 + (xD * xD) + (yD * yD));
					wval += dist * dist;
					wdval += (dist * dist) * sourceValue[j];

				}

				// Weighted average of the source values: for example, weights 1 and 0.25 on values
				// 10 and 20 give (10 + 5) / 1.25 = 12.
				table.setDouble(i, targetCol, (wdval) / (wval + eps));

			}

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			if (e.getSource() == computeButton) {
				gatherPoints();
				return;
			}
			
			if (e.getSource() != dialogButton)
				return;

			WellDialog dlg = new WellDialog(null, strings[11], getDataSource(), true);

			// The well list is reloaded after the dialog is created, so tables changed through the
			// dialog show up in the selector.
			loadWells();

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Strings
	//////////////////////////////////////////////////////////////////////////////////////////////////

	private static final String[] strings = decode(new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", ""});

	// Each literal is masked by XOR with a repeating five-value key
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 52;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 66;
					break;
				default:
					mask = 40;
					break;
				}
				// The key value is chosen by the character position modulo 5, so the sixth
				// character reuses the first value.
				chars[j] = (char) (chars[j] ^ mask);
			}
			// intern() returns the pooled instance, so equal decoded strings share one object.
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

}
