/*
 * Shows a table of computed results with a row-count field, a flag checkbox, a start button with a
 * progress bar and optional previous/next buttons, and loads the selected row into a detail
 * DataSet. Pressing start runs tableModel.results.compute synchronously, which reports progress
 * back through setProgress, and then selects the first row. A selection change made in the table
 * loads the details and fires changeSupport, or in batch mode only fires. The navigation buttons
 * move the selection and then call showSelected directly. The updating flag is shared state that
 * silences valueChanged while rows are selected programmatically.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ResultPanel extends PanelBuilder implements ActionListener, ListSelectionListener,
		ProgressListener {
	/**
	 * The model gets this panel at creation; its results object holds the rows read by loadDetail
	 * and the select methods, and the flag set by startRun.
	 */
	protected ResultTableModel tableModel = new ResultTableModel(this);
	protected JTextField countField = new JTextField(strings[6]);
	protected JCheckBox flagBox = new JCheckBox(strings[11]);
	protected JButton startButton = new JButton(strings[7]);
	protected JProgressBar progressBar = new JProgressBar();
	protected JButton nextButton = new JButton(strings[10]);
	protected JButton prevButton = new JButton(strings[9]);
	/**
	 * Starts true so selection events are ignored until the first run has filled the table;
	 * startRun and the select methods set it around each programmatic selection change.
	 */
	protected boolean updating = true;
	/**
	 * When true, a table selection change only notifies changeSupport listeners and showSelected
	 * returns at once, so detailData is not reloaded.
	 */
	protected boolean batchMode = false;
	protected TableScrollPane table = new TableScrollPane();
	/**
	 * Filled by showSelected from the selected result and exposed through getDetailData.
	 */
	protected DataSet detailData = new DataSet();
	protected EventDispatcher changeSupport = new EventDispatcher();
	private static final String[] strings;
	static {
		String[] s = new String[12];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		s[4] = decode("");
		s[5] = decode("");
		s[6] = decode("");
		s[7] = decode("");
		s[8] = decode("");
		s[9] = decode("");
		s[10] = decode("");
		s[11] = decode("");
		strings = s;
	}

	// XOR-decodes a string with a five-value key; the first character is
	// always processed
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 8;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	public EventDispatcher getChangeSupport() {
		return changeSupport;
	}

	public ResultPanel(boolean showButtons, boolean batchMode) {
		super(Orientation.Vertical, 0, null);
		try {
			this.batchMode = batchMode;
			GridPanel gb;
			int y = 0;
			gb = addGrid(0, strings[5], 0);
			y = 0;
			gb.addRow(y++, new JLabel(strings[8]), countField);
			gb.addRow(y++, flagBox, new JLabel(strings[4]));
			gb.addRow(y++, startButton, progressBar);
			// setProgress passes the percentage through as the bar value, so 0 to 100 spans the
			// whole bar.
			progressBar.setMaximum(100);
			if (showButtons) {
				gb = addGrid(0, strings[3], 0);
				y = 0;
				gb.addRow(y++, prevButton, nextButton);
				nextButton.addActionListener(this);
				prevButton.addActionListener(this);
			}
			startButton.addActionListener(this);
			// Single selection keeps getSelectedRow a single index that loadDetail and the select
			// methods step from.
			table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getTable().getSelectionModel().addListSelectionListener(this);
			table.getTable().setModel(tableModel);
			addComponent(table, 10);
			FontUtil.setFontRecursive(this, -2, null, true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		try {
			// Skips events raised during programmatic selection and events from any other
			// selection model.
			if (updating || e.getSource() != table.getTable().getSelectionModel()) {
				return;
			}
			if (!updating) {
				if (batchMode) {
					changeSupport.fire(this, null);
				} else {
					showSelected();
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public DataSet getDetailData() {
		return detailData;
	}

	public void showSelected() {
		try {
			if (batchMode) {
				return;
			}
			loadDetail(detailData, true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void loadDetail(DataSet data, boolean sendChangeEvent) {
		try {
			int index = table.getTable().getSelectedRow();
			int count = tableModel.results.rows.size();
			// The DataSet is marked unloaded before the range check, so with no selection (index
			// -1) or an index past the last row it stays unloaded and no change event fires.
			data.setLoaded(false);
			if (index < 0 || index >= count) {
				return;
			}
			ResultRow result = tableModel.results.rows.get(index);
			AppContext2 ac = AppContext2.getInstance();

			ac.load(data, result.name, result.version, true);
			data.setTitles(0, strings[1], strings[0], strings[1],
					strings[2]);
			if (sendChangeEvent) {
				changeSupport.fire(this, null);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void setProgress(double percent) {
		try {
			// The cast truncates, so 42.9 becomes 42.
			progressBar.setValue((int) percent);
			// compute runs synchronously inside startRun, which is reached from actionPerformed on
			// the event thread, so a queued repaint would only happen after the run; painting
			// immediately shows progress while it is still going.
			progressBar.paintImmediately(0, 0, 600, 30);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void showStatus(String s) {
	}

	public void startRun() {
		try {
			ProgressListener progressListener = this;
			// Suppresses valueChanged while the results and the selection are rebuilt.
			updating = true;
			int desired = SwingHelper.clampFieldInt(countField, 50, 10, 1000);
			tableModel.results.flag = flagBox.isSelected();
			// This panel is passed as the progress listener, so compute calls back into
			// setProgress during the run.
			tableModel.results.compute(progressListener, desired);
			progressBar.setValue(0);
			tableModel.fireTableStructureChanged();
			progressBar.setValue(0);
			tableModel.fireTableStructureChanged();
			// Selects the first row while updating is still true, so valueChanged ignores it and
			// showSelected below loads it explicitly.
			table.getTable().setRowSelectionInterval(0, 0);
			updating = false;
			showSelected();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void selectNext(boolean updateView) {
		try {
			int count = tableModel.results.rows.size();
			if (count < 1) {
				return;
			}
			int selected = table.getTable().getSelectedRow();
			// Already on the last row: with 5 rows and row 4 selected, 4 >= 4 returns. With no
			// selection (-1) the next row becomes 0.
			if (selected >= count - 1) {
				return;
			}
			// Guards the programmatic change so valueChanged does not also load or fire; the view
			// is refreshed only when updateView asks for it.
			updating = true;
			table.getTable().setRowSelectionInterval(selected + 1, selected + 1);
			updating = false;
			if (updateView) {
				showSelected();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void selectPrevious(boolean updateView) {
		try {
			if (tableModel.results.rows.size() < 1) {
				return;
			}
			int selected = table.getTable().getSelectedRow();
			// Row 0 and no selection (-1) both have no previous row.
			if (selected < 1) {
				return;
			}
			updating = true;
			table.getTable().setRowSelectionInterval(selected - 1, selected - 1);
			updating = false;
			if (updateView) {
				showSelected();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == startButton) {
				startRun();
			} else if (e.getSource() == prevButton) {
				selectPrevious(true);
			} else if (e.getSource() == nextButton) {
				selectNext(true);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
