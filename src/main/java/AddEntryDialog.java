/*
 * Builds and shows a modal dialog where the user picks a column name from a selector box and types
 * an amount. The choices are the column names that the data store reports as common to two tables.
 * Save passes the amount to Config.setLimits as the upper limit for the chosen name and then
 * refreshes the application's views, and Cancel only closes the dialog. sumValues and adjustValues
 * share the total, count and offset fields and work on a DataTable, skipping rows flagged as
 * deleted.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class AddEntryDialog extends JDialog implements Refreshable, ActionListener {

	protected AppContext2 app;	
	protected JButton cancelButton = new JButton(strings[9]);
	protected JButton saveButton = new JButton(strings[14]);
	protected SelectorBox selector = new SelectorBox();
	protected JTextField amountField = new JTextField(strings[16]);
	
	/**
	 * total and count grow with each sumValues call and are not reset in between, while offset is
	 * only read, by adjustValues, which subtracts it.
	 */
	protected double total = 0d;
	protected double offset = 0d;
	/**
	 * count starts at a tiny positive value rather than zero, so it is never exactly zero: after
	 * three summed rows it is 3 plus 1E-40.
	 */
	protected double count = 1E-40;
	
	/**
	 * The constructor does all the work: it lays out the controls, loads the choices, and then
	 * shows the dialog, which is application-modal.
	 */
	public AddEntryDialog() {
		super();
		try {
			app = AppContext2.getInstance();
			getContentPane().setLayout(new BorderLayout());

			PanelBuilder tablePanel = 
					new PanelBuilder(Orientation.Vertical, 3, null);
			tablePanel.addPanel(Orientation.Vertical, 3, strings[15], 0)
					.addComponent(selector, 0);
			// onSelectionChanged is empty, so a change of selection has no effect until Save is
			// pressed.
			selector.getNotifier().addListener(this);
			selector.setCaption(strings[13]);
			
			PanelBuilder choicesPanel = 
					tablePanel.addPanel(Orientation.Horizontal, 3, null, 0);
			choicesPanel.addComponent(new JLabel(strings[11]), 0);
			choicesPanel.addComponent(amountField, 10);
			
			PanelBuilder buttonPanel =
					new PanelBuilder(Orientation.Horizontal, 3, null);
			buttonPanel.addGap(10);
			buttonPanel.addComponent(saveButton, 0);
			buttonPanel.addComponent(cancelButton, 0);
			buttonPanel.addGap(10);
			
			saveButton.addActionListener(this);
			cancelButton.addActionListener(this);
			
			getContentPane().add(tablePanel, 
					BorderLayout.CENTER);
			getContentPane().add(buttonPanel, 
					BorderLayout.SOUTH);
			
			this.setModalityType
					(Dialog.ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation
				(JDialog.DISPOSE_ON_CLOSE);
			
			pack();	
			// pack runs before refreshChoices, so the dialog is sized before the selector receives
			// its items.
			refreshChoices();
			
			this.setTitle(strings[12]);
			this.setLocationRelativeTo(null);
			// For an application-modal dialog, setVisible(true) blocks until the dialog is
			// disposed, so the constructor returns only after Save or Cancel.
			this.setVisible(true);
			this.requestFocus();
			
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	/**
	 * Only the third condition is true, so choices always comes from getCommonColumnNames. If
	 * getManager returns null, the resulting exception is logged and the selector is left as it
	 * was.
	 */
	protected void refreshChoices() {
		try {
			ArrayList choices = null;
			if((true) && 
					(false)) {
				choices = this.
						getManager().listColumns(strings[17]);
				
			}
			if((false) && 
					(true)) {
				choices = this.
					getManager().listColumns(strings[18]);
			}
			if((true) && 
					(true)) {
				choices = this.getManager().
						getCommonColumnNames(strings[18], strings[17]);
			}
			this.selector.setEnabled((choices != null));
			if(choices != null) 
				this.selector.setItems(choices);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	/**
	 * Adds the selected column's value from every non-deleted row to total and adds one to count
	 * per row. For example, values 2 and 5 with the second row deleted add 2 to total and 1 to
	 * count. If the table lacks the column, nothing changes.
	 */
	protected void sumValues(DataTable source) {
		try {
			String property =
					this.selector.getSelectedName();
			if(!source.hasColumn(property)) return;
			
			int propertyIx =
					source.getColumnIndex(property);
			int deletedIx =
					source.getColumnIndex(strings[7]);
			for(int i = 0; i < source.getRowCount() ; i++) {	
				if(source.getBool(i, deletedIx)) {
					continue;
				}
				this.total += 
					source.getDouble(i, propertyIx);
				this.count += 1d;
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	/**
	 * Overwrites the selected column in place with the value minus offset for each non-deleted
	 * row, so a value of 4 with an offset of 1.5 becomes 2.5. With an offset of 0, the values stay
	 * the same.
	 */
	protected void adjustValues(DataTable source) {
		try {
			String property =
					this.selector.getSelectedName();
			if(!source.hasColumn(property)) return;
			
			int propertyIx =
					source.getColumnIndex(property);
			int deletedIx =
					source.getColumnIndex(strings[7]);
			
			for(int i = 0; i < source.getRowCount() ; i++) {	
				if(source.getBool(i, deletedIx)) continue;
				double current = source
						.getDouble(i, propertyIx);
				source.setDouble(i, propertyIx, 
						(current - this.offset));
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	/**
	 * The seven names in strings[0] to strings[6] are matched case-insensitively and left
	 * untouched. Any other name gets a lower limit of -9999999 and the clamped amount as its upper
	 * limit. A null selection throws inside the try and is logged.
	 */
	protected void applySelection() {
		try {
			double value = SwingHelper.clampFieldDouble
					(this.amountField, 1000d, 10d, 100000d);
			String index = this.selector.getSelectedName();
			if(index.equalsIgnoreCase(strings[5])) {
				return;
			}
			else if(index.equalsIgnoreCase(strings[2])) {
				return;
			}
			else if(index.equalsIgnoreCase(strings[3])) {
				return;
			}
			else if(index.equalsIgnoreCase(strings[1])) {
				return;
			}
			else if(index.equalsIgnoreCase(strings[6])) { 
				return;
			}
			else if(index.equalsIgnoreCase(strings[0])) {
				return;
			}	
			else if(index.equalsIgnoreCase(strings[4])) {
				return;
			}
			else {
				Config.setLimits(index, 
						-9999999d, value, UsageMode.NotUsed);
				this.app.refreshViews();
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
		// The cursor reset has its own try, so it still runs when the first block fails.
		try {
			setCursor(Cursor.
				getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	/**
	 * Returns null after logging any failure, so callers must run inside their own try blocks.
	 */
	protected DataStore 
			getManager() {
		try {
			return AppContext2.getInstance().getDataStore();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
		return null;
	}
	public void onSelectionChanged(Object sender, Object arg) { }
	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			// dispose follows applySelection, which catches its own exceptions, so the dialog
			// closes even when saving fails.
			if(ev.getSource() == this.saveButton) {
				this.applySelection();
				dispose();
				return;
			}
			else if(ev.getSource() == this.cancelButton) {
				dispose();
				return;
			}
			
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}	
	}

	/**
	 * Static initializers run in textual order when the class loads, so this array is decoded
	 * before any instance field initializer reads strings[9] and the others.
	 */
	private static final String[] strings = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	static {
		// each entry is stored XOR-ed with a repeating five-value key
		for(int i = 0; i < strings.length; i++) {
			char[] data = strings[i].toCharArray();
			for(int keyl = 0; keyl < data.length; keyl++) {
				int key;
				switch(keyl % 5) {
					case 0:
						key = 37;
						break;
					case 1:
						key = 122;
						break;
					case 2:
						key = 72;
						break;
					case 3:
						key = 61;
						break;
					default:
						key = 29;
						break;
				}
				data[keyl] = (char)(data[keyl] ^ key);
			}
			// Interning lets equal entries share one String instance.
			strings[i] = new String(data).intern();
		}
	}
}
