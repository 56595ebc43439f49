/**
 * Runs one Task on its own thread, logging any exception from execute instead of letting it end
 * the thread.
 */
public class TaskThread extends Thread{
	final TaskRunner owner;

	protected Task 		task;

	public TaskThread(TaskRunner xowner, Task xtask) {
		super();
		owner = xowner;
		task = xtask;
	}

	@Override
	public void run() {
		try {
			task.execute();
		} catch (Exception ex) {ErrorLogger.log(ex);}
	}

}
