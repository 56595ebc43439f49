// receives the progress (in percent) of a long computation
public interface ProgressListener {
	/**
	 * ProgressStatus reads a negative value as no progress known.
	 */
	void setProgress(double percent);
}
