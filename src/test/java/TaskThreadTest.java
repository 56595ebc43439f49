/*
 * Runs a task on a TaskThread and checks both which thread ran it and that reset came first.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** TaskThread runs one task on its own thread. */
class TaskThreadTest
{
  @Test
  void runsOneTask() throws Exception
  {
    Thread[] ranOn = new Thread[1];
    Task task = new Task()
    {
      @Override
      protected void reset()
      {
        // reset sets failed and run clears it, so failed ends false only if reset ran before run.
        failed = true;
      }

      @Override
      public boolean run(TaskProgressListener listener)
      {
        ranOn[0] = Thread.currentThread();
        listener.setProgress(100);
        failed = false;
        return true;
      }
    };
    TaskRunner runner = new TaskRunner();
    runner.addJob(task);
    TaskThread thread = new TaskThread(runner, runner.getJob(0));
    thread.start();
    // Waits at most 5 seconds for the thread to end.
    thread.join(5000);
    assertTrue(ranOn[0] == thread, "the task ran on the TaskThread");
    assertFalse(task.failed, "reset ran before the job");
  }
}
