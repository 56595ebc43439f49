// receives the progress of a running Task
public interface TaskProgressListener {
	/**
	 * Task.execute passes a ProgressStatus as the listener when no progress is shown.
	 */
	void setProgress(double percent);

	void setStatus(String text);

	void setTitle(String title);

	void updateRecord(int record);
}
