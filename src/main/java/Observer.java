// notified by a TaskRunner through notifyListeners
public interface Observer {
	/**
	 * Receives the runner that notified it, so one observer can serve several runners.
	 */
	void update(TaskRunner runner);
}
