/*
 * Background thread that runs the runner's jobs in order and records each job's state, error text
 * and record count in arrays that the table model reads. After each change it marks the
 * ProgressStatus table as dirty so that a viewer can refresh. setTaskRunner must come before
 * startWork, which starts the thread at most once. stopRun ends the loop between jobs and cancels
 * the job that is running. A failing job shows a blocking error dialog and ends the run; finished
 * is set in every case.
 */
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

// runs the jobs of a TaskRunner one after the other; ProgressDialog and ProgressPanel drive and show it
public class WorkerThread extends Thread {
	/**
	 * Column indexes that getValueAt compares against.
	 */
	public final int labelColumn = 0;
	public final int descriptionColumn = 1;
	public final int statusColumn = 2;
	public final int countColumn = 3;

	protected TaskRunner runner = new TaskRunner();
	protected ProgressStatus status = new ProgressStatus();
	protected String[] states = new String[0];
	protected String[] errors = new String[0];
	protected int[] counts = new int[0];
	protected volatile Task current;
	protected volatile boolean stopRequested = false;
	protected volatile boolean finished = false;

	protected AbstractTableModel tableModel = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			// Taking the smaller of the two counts keeps the rows inside the arrays even when the
			// runner and the arrays differ in size.
			return Math.min(runner.getJobCount(), states.length);
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public Object getValueAt(int row, int col) {
			if (col == labelColumn) return runner.getJob(row).name;
			if (col == descriptionColumn) return errors[row];
			if (col == statusColumn) return states[row];
			// A count of -1 means that the job has not finished yet and shows as blank.
			return counts[row] < 0 ? "" : Integer.toString(counts[row]);
		}
	};

	public void setTaskRunner(TaskRunner runner) {
		this.runner = runner;
		int n = runner.getJobCount();
		states = new String[n];
		errors = new String[n];
		counts = new int[n];
		for (int i = 0; i < n; i++) {
			states[i] = "waiting";
			errors[i] = "";
			// -1 marks a count that is not known yet; see getValueAt.
			counts[i] = -1;
		}
		status.setTableDirty(true);
	}

	public AbstractTableModel getTableModel() {
		return tableModel;
	}

	public ProgressStatus getStatus() {
		return status;
	}

	public void startWork() {
		// A Thread can be started only once, so any later call is ignored instead of throwing
		// IllegalThreadStateException.
		if (getState() == Thread.State.NEW) start();
	}

	// stops the running job and skips the ones after it
	public void stopRun() {
		stopRequested = true;
		Task task = current;
		// Reads the volatile field once, so the null check and the cancel act on the same task
		// even if run moves on meanwhile.
		if (task != null) task.cancelled = true;
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void run() {
		try {
			// stopRequested is checked only between jobs; a running job stops through its
			// cancelled flag.
			for (int i = 0; i < states.length && !stopRequested; i++) {
				Task task = runner.getJob(i);
				current = task;
				status.reset();
				status.setText(2, task.name);
				states[i] = "running";
				status.setTableDirty(true);

				task.reset();
				boolean ok = task.run(status);

				counts[i] = status.getRecord();
				// Cancellation is tested first, so a job stopped by the user reads "stopped", not
				// "failed", even when it returned false.
				if (task.cancelled) {
					states[i] = "stopped";
				} else if (task.failed || !ok) {
					states[i] = "failed";
					errors[i] = task.errorMessage;
					status.setTableDirty(true);
					final Task failedTask = task;
					// invokeAndWait keeps the worker on hold until the user closes the message,
					// and the loop then ends.
					SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(null,
							failedTask.errorMessage, failedTask.name, JOptionPane.ERROR_MESSAGE));
					break;
				} else {
					states[i] = "done";
				}
				status.setTableDirty(true);
			}
			// Reached after the last job, after a failure or after a stop; an exception skips the
			// notification but still sets finished.
			current = null;
			runner.notifyListeners();
		} catch (Exception e) {
			ErrorLogger.log(e);
		} finally {
			finished = true;
		}
	}
}
