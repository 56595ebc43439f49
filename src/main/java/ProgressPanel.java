/*
 * Shows a background worker's result table together with status labels, a progress bar and run and
 * stop buttons that forward to the worker. The constructor binds the table to the worker's table
 * model and sets minimum widths on four columns, using column indexes taken from the worker. Each
 * call to refreshStatus pulls the worker's ProgressStatus. While the worker is alive, it copies
 * the status text and progress into the labels and bar. Once the worker has finished, it clears
 * the display a single time. The status object's table-dirty flag is shared: the worker's side
 * sets it, and refreshStatus fires a table change and then clears it.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressPanel
		extends PanelBuilder 
		implements ActionListener {

	protected TableScrollPane resultTable = new TableScrollPane();
	protected WorkerThread worker;
	protected JProgressBar progressBar = new JProgressBar();
	protected JLabel statusLabel = new JLabel("", JLabel.CENTER);
	protected JLabel detailLabel = new JLabel("", JLabel.CENTER);
	protected JLabel infoLabel = new JLabel("", JLabel.CENTER);
	protected JLabel titleLabel = new JLabel("", JLabel.CENTER);
	protected JLabel summaryLabel = new JLabel("", JLabel.CENTER);
	protected JButton runButton = new JButton(strings[1]);
	protected JButton stopButton = new JButton(strings[3]);
	/**
	 * reported keeps the finished-state reset in refreshStatus from running more than once.
	 */
	protected boolean reported = false;
	
	/**
	 * The worker must already provide its table model and column indexes, because they are read
	 * here.
	 */
	public ProgressPanel(WorkerThread parent) {
		super(Orientation.Vertical, 
				3, null);
		try {
			this.worker = parent;
			addComponent(this.resultTable, 10);
			this.resultTable.getTable().setModel
				(this.worker.getTableModel());
			// Mode 0 is JTable.AUTO_RESIZE_OFF, so columns keep their widths and the table scrolls
			// sideways instead of squeezing them.
			this.resultTable.getTable().setAutoResizeMode
				(0);
			this.resultTable.getTable().getColumnModel(
					).getColumn(this.worker.labelColumn).setMinWidth(180);
			this.resultTable.getTable().getColumnModel(
					).getColumn(this.worker.descriptionColumn).setMinWidth(180);
			this.resultTable.getTable().getColumnModel(
					).getColumn(this.worker.statusColumn).setMinWidth(130);
			this.resultTable.getTable().getColumnModel(
					).getColumn(this.worker.countColumn).setMinWidth(80);
			
			statusLabel.setBorder
				(BorderFactory.createRaisedBevelBorder());
			statusLabel.setForeground(Color.blue);
			
			// progress is shown in tenths of a percent
			progressBar.setMinimum(0);
			progressBar.setMaximum(1000);
			progressBar.setStringPainted(true);
			GridPanel panel =
					addGrid(3, null, 0);
			// row is incremented only in each addCell call, so each label shares its row with the
			// cell that follows, giving rows 0 to 5.
			int row = 0;
			panel.addLabel(strings[4], 
					row, 0, 3, 4);
			panel.addCell(this.statusLabel, 
					row++, 1, 1d, 10d);
			
			panel.addLabel(strings[6], 
					row, 0, 3, 4);
			panel.addCell(detailLabel, 
					row++, 1, 1d, 10d);
			
			panel.addLabel(strings[6], 
					row, 0, 3, 4);
			panel.addCell(infoLabel, 
					row++, 1, 1d, 10d);
			
			panel.addLabel(strings[5], 
					row, 0, 3, 4);
			panel.addCell(titleLabel, 
					row++, 1, 1d, 10d);
			
			panel.addLabel(strings[0], 
					row, 0, 3, 4);
			panel.addCell(summaryLabel, 
					row++, 1, 1d, 10d);
			
			panel.addLabel(strings[2], 
					row, 0, 3, 4);
			panel.addCell(progressBar, 
					row++, 1, 1d, 10d);
			
			FontUtil.setFontRecursive
				(panel, 2, null, true);
			
			this.runButton.addActionListener(this);
			this.stopButton.addActionListener(this);
			
			PanelBuilder buttons = addPanel
				(Orientation.Horizontal, 3, null, 0);
			buttons.addComponent(this.runButton, 0);
			buttons.addComponent(this.stopButton, 0);
			buttons.addGap(10);
			
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	/**
	 * Run calls startWork and Stop calls stopRun; neither changes the labels directly.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			if(ev.getSource() == this.runButton) {
				this.worker.startWork();
				return;
			}
			else if(ev.getSource() == this.stopButton) {
				this.worker.stopRun();
				return;
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	public void refreshStatus() {
		try {
			ProgressStatus status = 
					this.worker.getStatus();
			try {
				// Both buttons follow the worker's isAlive result and are enabled only while the
				// thread is running.
				this.runButton.setEnabled
						(this.worker.isAlive());
				this.stopButton.setEnabled
						(this.worker.isAlive());
				// Clearing the flag after firing means the table is redrawn again only after the
				// worker marks it dirty once more.
				if(status.isTableDirty()) {
					this.worker.
						getTableModel().fireTableDataChanged();
					status.setTableDirty(false);
				}
			} catch(Exception ex) {
				// Each inner catch rethrows to the outermost one, which logs the error, so a
				// failure ends the whole refresh at that point.
				throw ex;
			}
			try {
				if(this.worker.isAlive()) {
					try {
						// Text slots 0, 2 and 3 replace a label only when present, so a label
						// keeps its last text otherwise; slot 1 is not read.
						if(status.hasText(0)) {
							this.statusLabel.setText
								(status.getText(0));
						}
					} catch(Exception ex) {
						throw ex;
					}
					try {
						if(status.hasText(2)) {
							this.detailLabel.setText
								(status.getText(2));
						}
					} catch(Exception ex) {
						throw ex;
					}
					
					try {
						if(status.hasText(3)) {
							this.infoLabel.setText
								(status.getText(3));
						}
					} catch(Exception ex) {
						throw ex;
					}
					this.titleLabel.setText
							(status.getTitle());
					this.summaryLabel.setText
							(status.getSummary());
					// Progress 45.67 becomes (int)456.7 = 456, shown as "45.6". A value of 120
					// gives 1200, which is clamped to 1000 and shown as "100.0", and negative
					// values are clamped to 0.
					if(status.hasProgress()) {
						int percent = (int)
							(status.getProgress()*10) ;
						percent = Math.max(percent, 
								0) ;
						percent = Math.min(percent, 
								1000) ;
						this.progressBar.setValue(percent);
						this.progressBar.setString
								(Double.toString((double)percent/10d) + "");
					}
				}
				else {
					// When the worker is not alive and has not finished, nothing is updated. After
					// it finishes, the thread state is printed to standard output and the bar and
					// labels are reset once.
					if(this.worker.isFinished()) {
						if(!this.reported) {
							this.reported = true;
							Thread.State state = 
									this.worker.getState();
							System.out.println(
								strings[7] + 
								state.name());
							this.progressBar.setValue
									(0);
							this.detailLabel.setText("");
							this.infoLabel.setText("");
							this.titleLabel.setText("");
							this.statusLabel.setText
									(strings[8]);
							this.worker.getTableModel()
								.fireTableDataChanged();
						}
					}
				}
			} catch(Exception ex) {
				throw ex;
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	/**
	 * The decoding below runs once at class load, before the button initializers read entries 1
	 * and 3.
	 */
	private static final String[] strings = { "", "", "", "", "", "", "", "", "" };

	static {
		// each entry is stored XOR-ed with a repeating five-value key
		for(int i = 0; i < strings.length; i++) {
			char[] data = strings[i].toCharArray();
			for(int keyl = 0; keyl < data.length; keyl++) {
				int key;
				switch(keyl % 5) {
					case 0:
						key = 45;
						break;
					case 1:
						key = 27;
						break;
					case 2:
						key = 42;
						break;
					case 3:
						key = 102;
						break;
					default:
						key = 84;
						break;
				}
				data[keyl] = (char)(data[keyl] ^ key);
			}
			strings[i] = new String(data).intern();
		}
	}
}
