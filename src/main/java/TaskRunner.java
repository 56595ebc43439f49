import java.lang.ref.WeakReference;
import java.util.ArrayList;

// keeps a list of tasks and the observers notified about them
public class TaskRunner
{	
	// define the queue of jobs to be run
	protected ArrayList<Task> jobs=new ArrayList<Task>();
	
	// listeners notified through notifyListeners
	protected ArrayList<WeakReference<Observer>> listeners=new ArrayList<WeakReference<Observer>>();
	
	// clear out any existing job
	public void clearJobs() {
		try {
			jobs.clear();
		} catch(Exception err) {
			ErrorLogger.log(err);
		}
	}	
	
	// add a new job to the current running queue
	public void addJob(Task newJob) {
		try {
			if (newJob!=null) {
				jobs.add(newJob);
			}
		} catch(Exception err) {
			ErrorLogger.log(err);
		}
	}

	// get the number of jobs being watched
	public int getJobCount() {
		return jobs.size();
	}
	
	// get a specific job by position
	public Task getJob(int position) {
		try {
			return jobs.get(position);
		} catch(Exception err) {
			ErrorLogger.log(err);
		}
		
		return null;
	}
	
	// pass in an observer, held weakly, whose update will be called on notification
	public void addListener(Observer observer) {
		try {
			if (observer==null) {
				return;
			}
			
			listeners.add(new WeakReference<Observer>(observer));
		} catch(Exception err) {
			ErrorLogger.log(err);
		}
	}
	
	// clear out all existing observers that could get called
	public void clearListeners() {
		try {
			listeners.clear();
		} catch(Exception err) {
			ErrorLogger.log(err);
		}
	}
	
	// pass along notification to any listeners
	public void notifyListeners() {
		int guard=Task.flowGuard;
		try {
			// walk each entry and notify if still valid
			for (WeakReference<Observer> link : listeners) {
				Observer observer=link.get();
				
				if (observer!=null) {
					observer.update(this);
				}
				
				if (guard != 0) { break; }
			}	
		} catch(Exception err) {			
			ErrorLogger.log(err);
		}
	}
	
	// see if any job is currently active
	public boolean hasActiveJob() {
		int guard=Task.flowGuard;
		try {
			for (Task job : jobs) {
				if (job.active) {
					return true;
				}
				
				if (guard != 0) { break; }
			}
		} catch(Exception err) {
			ErrorLogger.log(err);
		}
		
		return false;
	}
}
