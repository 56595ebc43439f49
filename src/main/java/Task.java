// a background job queued on a TaskRunner and run by WorkerThread (or TaskThread)
public class Task {
	public static int flowGuard;

	public String name = "";
	public boolean active;
	public boolean modal;
	public boolean runAsync;
	public boolean cancellable;
	public int bufferSize;
	public double percentDone;

	/**
	 * volatile so a change made from another thread is seen by the running job.
	 */
	public volatile boolean cancelled = false;
	public boolean failed = false;
	public String errorMessage = "";

	// the named values the job is handed (for instance by the dialog that sets it up)
	public java.util.HashMap<String, Object> parameters = new java.util.HashMap<String, Object>();

	// called before the job runs
	protected void reset() {
	}

	// does the work, reporting to the listener; false when it failed
	public boolean run(TaskProgressListener listener) {
		// The base job does nothing and reports success; real jobs override run.
		return true;
	}

	// runs the job without a progress display
	public boolean execute() {
		// reset comes first, so each run starts from the job's initial state.
		reset();
		return run(new ProgressStatus());
	}
}
