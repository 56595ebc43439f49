/*
 * Runs jobs through a TaskRunner inside a ProgressDialog and checks, from the job's own thread,
 * what the dialog shows. Each test queues anonymous Task objects and then builds the dialog
 * through run, which returns only after the jobs end and the dialog is gone, so every assertion
 * afterwards sees the final state. Because the constructor blocks the test thread meanwhile,
 * helper threads are started before run. They poll the open windows with waitFor and act on the
 * dialog or an error pane through the event thread. Results leave the jobs and helper threads
 * through one-element arrays.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.time.Duration;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Tasks queued on a TaskRunner run on the WorkerThread under ProgressDialog. */
class ProgressDialogTest
{
  /**
   * Polls check every 20 ms for up to 8 seconds and returns its first value that is neither null
   * nor Boolean.FALSE, so a Boolean condition counts only once it turns true; it returns null on
   * timeout or when interrupted.
   */
  static <T> T waitFor(Supplier<T> check)
  {
    long end = System.currentTimeMillis() + 8000;
    while (System.currentTimeMillis() < end)
    {
      T value = check.get();
      if (value != null && !Boolean.FALSE.equals(value)) return value;
      try { Thread.sleep(20); } catch (InterruptedException e) { return null; }
    }
    return null;
  }

  /**
   * Returns the ProgressDialog currently on screen, or null; only showing windows count, so a
   * closed dialog is never returned.
   */
  static ProgressDialog openDialog()
  {
    for (Window w : Window.getWindows())
      if (w instanceof ProgressDialog && w.isShowing()) return (ProgressDialog) w;
    return null;
  }

  /**
   * Searches the component tree depth-first for the first JOptionPane, which tells an error pane
   * apart from other dialogs.
   */
  static JOptionPane findOptionPane(Component c)
  {
    if (c instanceof JOptionPane) return (JOptionPane) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
      {
        JOptionPane found = findOptionPane(child);
        if (found != null) return found;
      }
    return null;
  }

  static ProgressDialog run(TaskRunner runner)
  {
    // The preemptive timeout runs the constructor on another thread and fails after 20 seconds,
    // instead of hanging the build, if the dialog never closes.
    return assertTimeoutPreemptively(Duration.ofSeconds(20), () -> new ProgressDialog(runner, "test"));
  }

  @Test
  void runsJobShowsProgressAndCloses()
  {
    boolean[] shown = new boolean[1];
    Thread[] ranOn = new Thread[1];
    Task job = new Task()
    {
      @Override
      public boolean run(TaskProgressListener listener)
      {
        ranOn[0] = Thread.currentThread();
        listener.setStatus("reading");
        listener.setProgress(42.5);
        // The job blocks here until the dialog shows the status and shows progress 42.5 as bar
        // value 425, so the bar counts in tenths of a percent; shown is true only if this happened
        // within the wait.
        shown[0] = waitFor(() -> {
          ProgressDialog d = openDialog();
          return d != null && "reading".equals(d.progressPanel.statusLabel.getText())
              && d.progressPanel.progressBar.getValue() == 425;
        }) != null;
        return true;
      }
    };
    TaskRunner runner = new TaskRunner();
    runner.addJob(job);
    ProgressDialog dialog = run(runner);
    // The job must run on the dialog's worker thread, not on the caller's thread or the event
    // thread.
    assertTrue(ranOn[0] instanceof WorkerThread);
    assertTrue(shown[0], "status and progress reach the panel");
    assertFalse(dialog.isDisplayable(), "dialog closes when the job ends");
    assertEquals("done", dialog.worker.getTableModel().getValueAt(0, dialog.worker.statusColumn));
  }

  @Test
  void failedJobShowsItsError()
  {
    Task job = new Task()
    {
      @Override
      public boolean run(TaskProgressListener listener)
      {
        errorMessage = "no such file";
        failed = true;
        return false;
      }
    };
    TaskRunner runner = new TaskRunner();
    runner.addJob(job);
    String[] message = new String[1];
    // The error pane keeps the dialog open until it is dismissed, so this thread finds it, records
    // its message and answers OK on the event thread; without it, run would time out.
    Thread closer = new Thread(() -> {
      JOptionPane pane = waitFor(() -> {
        for (Window w : Window.getWindows())
          if (w instanceof JDialog && w.isShowing() && findOptionPane(w) != null) return findOptionPane(w);
        return null;
      });
      if (pane == null) return;
      message[0] = String.valueOf(pane.getMessage());
      SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
    });
    closer.start();
    ProgressDialog dialog = run(runner);
    assertEquals("no such file", message[0]);
    assertFalse(dialog.isDisplayable());
    assertEquals("no such file", dialog.worker.getTableModel().getValueAt(0, dialog.worker.descriptionColumn));
  }

  @Test
  void stopButtonStopsTheJob()
  {
    boolean[] sawCancel = new boolean[1];
    boolean[] secondRan = new boolean[1];
    Task endless = new Task()
    {
      @Override
      public boolean run(TaskProgressListener listener)
      {
        // Waits up to 8 seconds for the Stop button to set cancelled; returning !cancelled then
        // reports the job as not finished.
        sawCancel[0] = waitFor(() -> cancelled) != null;
        return !cancelled;
      }
    };
    Task second = new Task()
    {
      @Override
      public boolean run(TaskProgressListener listener)
      {
        secondRan[0] = true;
        return true;
      }
    };
    TaskRunner runner = new TaskRunner();
    runner.addJob(endless);
    runner.addJob(second);
    Thread stopper = new Thread(() -> {
      ProgressDialog d = waitFor(() -> {
        ProgressDialog open = openDialog();
        // A click before the worker is alive and Stop is enabled could be ignored, so the thread
        // waits for both.
        return open != null && open.worker.isAlive() && open.progressPanel.stopButton.isEnabled() ? open : null;
      });
      if (d != null) SwingUtilities.invokeLater(() -> d.progressPanel.stopButton.doClick());
    });
    stopper.start();
    ProgressDialog dialog = run(runner);
    assertTrue(sawCancel[0], "Stop reaches the running job");
    assertFalse(secondRan[0], "jobs after a stop are skipped");
    assertNotNull(dialog);
    assertFalse(dialog.isDisplayable());
  }
}
