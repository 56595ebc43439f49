/*
 * Drives AnalysisMenu through clicks on the event thread and finds the forms and dialogs they open
 * by polling Window.getWindows. waitForForm and waitForTheRun each poll for about ten seconds, in
 * steps of 100 ms, before failing. waitForTheRun also closes any message dialog, so that a run
 * that reports a failure can end. After each test, leftover error windows are closed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AnalysisMenu: the parameters dialog clamps its values; run asks for the sort keys and sorts under the progress dialog; clear removes what it wrote. */
class AnalysisMenuTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    // Closes error windows that a test leaves open so that they do not turn up in the next test's
    // window search.
    ExternalSorterTest.closeErrorWindows();
  }

  static InputFormDialog waitForForm() throws Exception
  {
    // 100 tries of 100 ms each give the form about ten seconds to appear.
    for (int i = 0; i < 100; i++)
    {
      for (Window w : Window.getWindows())
        if (w instanceof InputFormDialog && w.isShowing())
          return (InputFormDialog) w;
      Thread.sleep(100);
    }
    throw new AssertionError("no form");
  }

  static boolean isShowing(Class<?> type)
  {
    for (Window w : Window.getWindows())
      if (type.isInstance(w) && w.isShowing())
        return true;
    return false;
  }

  @Test
  void parametersAreClamped() throws Exception
  {
    AnalysisMenu menu = new AnalysisMenu(new JMenuBar());
    // invokeLater rather than invokeAndWait: the click opens a modal form, and waiting for it
    // would block until that form closed.
    SwingUtilities.invokeLater(menu.reportItem::doClick);
    InputFormDialog form = waitForForm();
    // Values at and beyond the limits: 50 is raised to 200, the unreadable "abc" ends as 100,
    // 60000 is lowered to 50000, and 1000 is kept.
    form.setFieldText(0, "50");
    form.setFieldText(1, "abc");
    form.setFieldText(2, "60000");
    form.setFieldText(3, "1000");
    SwingUtilities.invokeAndWait(form.okButton::doClick);
    // An empty task on the event queue returns only after the events queued by the OK click have
    // run.
    SwingUtilities.invokeAndWait(() -> { });
    AnalysisParams p = AnalysisSession.getInstance().getParams();
    assertEquals(200.0, p.backgroundTime);
    assertEquals(100.0, p.timeIncrement);
    assertEquals(50000.0, p.startFrequency);
    assertEquals(1000.0, p.endFrequency);
  }

  @Test
  void runSortsByTheKeyTheUserNames(@TempDir File base) throws Exception
  {
    // A project of two records; the folder that comes back is the project's own.
    File dir = ExternalSorterTest.project(base, "menusort", new int[][] { { 2, 0 }, { 1, 0 } });
    AnalysisMenu menu = new AnalysisMenu(new JMenuBar());
    SwingUtilities.invokeLater(menu.runItem::doClick);
    InputFormDialog form = waitForForm();
    // the sorter's public fields: mode, firstPath, secondPath
    form.setFieldText(1, "A");
    SwingUtilities.invokeAndWait(form.okButton::doClick);
    File block = new File(new File(dir, "A"), "block1");
    for (int i = 0; i < 100 && !block.isFile(); i++)
      Thread.sleep(100);
    assertTrue(block.isFile());
    // Two records, each of FrameRecord.HEADER_SIZE plus 4 bytes.
    assertEquals(2 * (FrameRecord.HEADER_SIZE + 4), block.length());
    // the run ends (its merge stops on the empty file name) with the failure message; then the progress dialog closes
    waitForTheRun();
    // clear deletes what the sorter wrote; after a run on an empty key, whose folder is the project's, the project stays
    SwingUtilities.invokeAndWait(menu.clearItem::doClick);
    assertFalse(block.getParentFile().exists());
    // A second run that leaves the key field as it is.
    SwingUtilities.invokeLater(menu.runItem::doClick);
    SwingUtilities.invokeAndWait(waitForForm().okButton::doClick);
    waitForTheRun();
    SwingUtilities.invokeAndWait(menu.clearItem::doClick);
    assertTrue(new File(dir, ImportJob.HEADER_FILE).isFile());
  }

  static void waitForTheRun() throws Exception
  {
    // First waits for the progress dialog to appear, so that the later check cannot pass before
    // the run has even started.
    for (int i = 0; i < 100 && !isShowing(ProgressDialog.class); i++)
      Thread.sleep(100);
    for (int i = 0; i < 100; i++)
    {
      // A dialog that contains a JOptionPane is the run's message; closing it lets the run finish.
      for (Window w : Window.getWindows())
        if (w instanceof javax.swing.JDialog && w.isShowing()
          && ProjectLauncherTest.find((javax.swing.JDialog) w, javax.swing.JOptionPane.class, null) != null)
          SwingUtilities.invokeLater(((javax.swing.JDialog) w)::dispose);
      if (!isShowing(ProgressDialog.class))
        break;
      Thread.sleep(100);
    }
    assertFalse(isShowing(ProgressDialog.class));
  }
}
