/*
 * Modal dialog for editing a ConnectionConfig loaded from the session's current config path. The
 * constructor builds the column editor and a button row, registers the dialog as listener on both
 * the config and the buttons, validates once, then shows itself. validateInput enables OK only
 * when the column count, name uniqueness and overall validity checks all pass, and
 * onSelectionChanged reruns it for this dialog's own config. actionPerformed dispatches on the
 * pressed button: save and open go through a chosen file, browse sets the base path, OK commits
 * edits into the session and reprocesses, cancel just closes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Dialog to edit column definitions.
 */
public class SettingsDialog extends JDialog implements ActionListener, Refreshable {

	/**
	 * Both are fetched in the constructor; the OK path drives the session through this reference.
	 */
	protected AppContext2 appContext;
	protected SessionManager session;

	/**
	 * Connection configuration being edited.
	 */
	protected ConnectionConfig connectionConfig;

	/**
	 * Reloaded after save and open, committed before applying, and its editors are closed on both
	 * OK and cancel.
	 */
	protected ColumnEditorPanel columnPanel;

	/**
	 * Blue text means validation passed, red means the shown message explains the failure.
	 */
	protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
	protected JButton okButton = new JButton(strings[9]);
	protected JButton cancelButton = new JButton(strings[13]);
	protected JButton browseButton = new JButton(strings[12]);
	protected JButton openButton = new JButton(strings[11]);
	protected JButton saveButton = new JButton(strings[8]);

	/**
	 * Reset to false on every button press; only the OK path sets it true, just before disposing,
	 * so callers can read it once the dialog closes.
	 */
	public boolean applied = false;

	public SettingsDialog(MainWindow parentWindow) {
		try {
			appContext = AppContext2.getInstance();
			session = appContext.getSession();

			// Get current configuration
			String currentConfig = session.getConfigPath();

			// Initialize configuration with current settings
			connectionConfig = new ConnectionConfig();
			// After loading, this dialog is registered so the config can call back into it;
			// onSelectionChanged below turns such calls into revalidation.
			connectionConfig.load(currentConfig);
			connectionConfig.addListener(this);

			// We'll just use the whole dialog surface
			this.getContentPane().setLayout(new BorderLayout());

			// Create the column editor
			columnPanel = new ColumnEditorPanel(connectionConfig, parentWindow);

			FontUtil.setFontSize(statusLabel, 2);

			// Create button panel
			PanelBuilder buttonsPanel = new PanelBuilder(Orientation.Horizontal, 3, null);

			// Add buttons
			buttonsPanel.addComponent(okButton, 0);
			buttonsPanel.addComponent(cancelButton, 0);
			buttonsPanel.addComponent(statusLabel, 10);
			buttonsPanel.addComponent(browseButton, 0);
			buttonsPanel.addComponent(openButton, 0);
			buttonsPanel.addComponent(saveButton, 0);

			// Listen for button presses
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			browseButton.addActionListener(this);
			openButton.addActionListener(this);
			saveButton.addActionListener(this);

			// Add components to the dialog
			getContentPane().add(columnPanel, BorderLayout.CENTER);
			getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
			// Run before showing so the OK button state and status text already match the loaded
			// config.
			validateInput();

			// Show the dialog
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			setSize(1150, 850);
			setTitle(strings[14]);
			setLocationRelativeTo(null);
			// For an application-modal dialog setVisible(true) blocks until the dialog is hidden,
			// so requestFocus and the constructor's return wait for the user to close it.
			setVisible(true);
			requestFocus();
		} catch (Exception e) {
			// A failure here is only logged; the dialog may be left partly built.
			ErrorLogger.log(e);
		}
	}

	/**
	 * Check whether entered data is valid and enable the OK button if so.
	 */
	protected boolean validateInput() {
		try {
			// Disabled first so every early failure return leaves OK disabled.
			okButton.setEnabled(false);

			// Check that the column count is >= 1
			int columnCount = connectionConfig.getColumnCount();
			if (columnCount < 1) {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(strings[1]);
				return false;
			}

			// Check series are all different
			for (int i = 1; i < columnCount; i++) {
				// Indices 1 to count-1 are checked; with 3 columns the loop asks about indices 1
				// and 2.
				if (connectionConfig.isNameUnique(i) == false) {
					statusLabel.setForeground(Color.RED);
					// The message carries both the column count and the first failing index, e.g.
					// count 3 and index 2.
					statusLabel.setText(
							strings[3]
									+ Integer.toString(columnCount)
									+ strings[2]
									+ Integer.toString(i));
					return false;
				}
			}

			// Check config is valid.
			if (connectionConfig.isValid() == false) {
				statusLabel.setForeground(Color.RED);
				statusLabel.setText(connectionConfig.errorMessage);
				return false;
			}

			// OK!
			statusLabel.setForeground(Color.BLUE);
			statusLabel.setText(strings[0]);
			okButton.setEnabled(true);

			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			// An exception counts as invalid, and OK stays disabled from the first step.
			return false;
		}
	}

	/**
	 * Called when something has changed.
	 */
	public void onSelectionChanged(Object source, Object details) {
		try {
			// If it's not our connectionConfig, ignore it.
			if (source != connectionConfig) {
				// Identity check: events from any other source object are ignored.
				return;
			}

			// Just redo validation
			validateInput();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Handle button presses.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			// Nothing below is "applied" yet, but might be later
			applied = false;

			// Handle save events
			if (event.getSource() == saveButton) {
				// A null path means the chooser was dismissed, so nothing is saved.
				String saveTo = FileChooser.chooseFile();
				if (saveTo == null) {
					return;
				}
				connectionConfig.save(saveTo);
				columnPanel.reload();
				return;
			}

			// Handle open events
			else if (event.getSource() == openButton) {
				String openFrom = FileChooser.chooseFile();
				if (openFrom == null) {
					return;
				}
				connectionConfig.load(openFrom);
				columnPanel.reload();
				// The freshly loaded config replaces the old one, so the status and OK state must
				// be recomputed.
				validateInput();
				return;
			}

			// Handle browse events
			else if (event.getSource() == browseButton) {
				String newPath =
						FileChooser.chooseDirectory((String) null);
				if (newPath != null) {
					// The chosen directory is escaped with one of the table strings before being
					// stored as the base path.
					connectionConfig.setBasePath(TextUtils.escape(newPath, strings[5]));
				}
				return;
			}

			// Handle okay events
			else if (event.getSource() == okButton) {
				// Set all columns (including current edits) as the active configuration
				columnPanel.commitEdits();
				// Edits still open in the panel are committed first so the session receives them
				// too.
				session.setSeries(connectionConfig);

				int result = JOptionPane.showConfirmDialog(null, strings[6], "", JOptionPane.YES_NO_OPTION);

				// 0 is YES_OPTION: yes reprocesses everything, while no or closing the prompt (-1)
				// runs initializeFromEnd then processPeriods.
				if (result == 0) {
					// Reprocess from start
					session.recalculateAll();
				} else {
					session.initializeFromEnd();
					session.processPeriods();
				}

				// Runs after either processing branch.
				session.resetValues();

				result = JOptionPane.showConfirmDialog(null, strings[4], "", JOptionPane.YES_NO_OPTION);
				if (result == 0) {
					// A second yes/no prompt; yes opens a RestoreDialog.
					new RestoreDialog();
				}

				// Notify listeners that the columns were modified
				EventBus.post(Notice.ColumnsModified, null, null);

				// Ready to apply!
				applied = true;
				// The dialog is disposed before the main frame refresh, and its editors are closed
				// afterwards.
				dispose();
				AppContext2.getInstance().getMainFrame().refresh();

				columnPanel.closeEditors();

				SessionManager.get().refresh();
			}

			// Handle cancel events
			else if (event.getSource() == cancelButton) {
				// Cancel leaves the session untouched and applied stays false.
				dispose();
				AppContext2.getInstance().getMainFrame().refresh();

				columnPanel.closeEditors();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private static final String[] strings;

	static {
		// Fifteen slots, filled in order by passes with key 0 through 14.
		String[] strs = new String[15];

		String src = "";

		int key = -1;

		/* decryption routine */
		decrypt: for (;;) {
			// Each pass transforms the current src and stores the result at index key.
			key++;
			char[] chars = src.toCharArray();

			int i = 0;
			while (i < chars.length) {
				// Each char is XORed with one of five constants chosen by its position mod 5, so a
				// position pattern repeats every five chars.
				switch (i % 5) {
					default:
						chars[i] = (char) (chars[i] ^ 44);
						break;
					case 0:
						chars[i] = (char) (chars[i] ^ 84);
						break;
					case 1:
						chars[i] = (char) (chars[i] ^ 27);
						break;
					case 3:
						chars[i] = (char) (chars[i] ^ 47);
						break;
					case 2:
						chars[i] = (char) (chars[i] ^ 12);
						break;
				}
				i++;
			}

			/* end of decryption routine */

			src = new String(chars).intern();

			// key rises by one per pass from 0, so each case runs once and the default branch is
			// never reached.
			switch (key) {
				case 0:
					strs[0] = src;
					src = "";
					break;
				case 1:
					strs[1] = src;
					src = "";
					break;
				case 2:
					strs[2] = src;
					src = "";
					break;
				case 3:
					strs[3] = src;
					src = "";
					break;
				case 4:
					strs[4] = src;
					src = "";
					break;
				case 5:
					strs[5] = src;
					src = "";
					break;
				case 6:
					strs[6] = src;
					src = "";
					break;
				case 7:
					strs[7] = src;
					src = "";
					break;
				case 8:
					strs[8] = src;
					src = "";
					break;
				case 9:
					strs[9] = src;
					src = "";
					break;
				case 10:
					strs[10] = src;
					src = "";
					break;
				case 11:
					strs[11] = src;
					src = "";
					break;
				case 12:
					strs[12] = src;
					src = "";
					break;
				case 13:
					strs[13] = src;
					src = "";
					break;
				case 14:
					strs[14] = src;
					// The final field is assigned exactly once, on the last pass, then the labeled
					// break leaves the loop.
					strings = strs;
					break decrypt;
				default:
					strs[1] = src;
					src = "";
					break;
			}
		}
	}
}
