// the progress of the running job, written by the job and read by ProgressPanel
public class ProgressStatus implements TaskProgressListener {
	/**
	 * Four text slots, index 0 to 3; setStatus writes slot 0, and other indexes throw.
	 */
	protected String[] texts = new String[4];
	protected String title = "";
	protected int record = -1;
	/**
	 * -1 means none yet; hasProgress and getSummary test for a negative value.
	 */
	protected double progress = -1;
	protected boolean tableDirty = false;

	public synchronized void reset() {
		// A fresh array drops all texts at once; tableDirty is left as it was.
		texts = new String[4];
		title = "";
		record = -1;
		progress = -1;
	}

	@Override
	public synchronized void setProgress(double percent) {
		progress = percent;
	}

	@Override
	public void setStatus(String text) {
		// Not synchronized itself, but setText holds the lock for the write.
		setText(0, text);
	}

	@Override
	public synchronized void setTitle(String title) {
		this.title = title;
	}

	@Override
	public synchronized void updateRecord(int record) {
		this.record = record;
	}

	public synchronized void setText(int index, String text) {
		texts[index] = text;
	}

	public synchronized boolean hasText(int index) {
		return texts[index] != null;
	}

	public synchronized String getText(int index) {
		return texts[index];
	}

	public synchronized String getTitle() {
		return title;
	}

	public synchronized int getRecord() {
		return record;
	}

	public synchronized String getSummary() {
		// A record of -1 gives an empty summary, so nothing shows before the first updateRecord.
		return record < 0 ? "" : Integer.toString(record);
	}

	public synchronized boolean hasProgress() {
		return progress >= 0;
	}

	public synchronized double getProgress() {
		return progress;
	}

	public synchronized boolean isTableDirty() {
		return tableDirty;
	}

	public synchronized void setTableDirty(boolean dirty) {
		tableDirty = dirty;
	}
}
