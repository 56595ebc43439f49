/*
 * Builds a project with a five-row table, saved both as lines.bin and as the header file, plus a
 * version v1. It then opens WorkspaceTabs and checks loading, replotting by mode, switching cards,
 * saving a stack into v1 and the jobs the reflection computation queues. A second test checks that
 * Compute on a project without data shows a message and queues no job. Clicks that may open
 * windows are posted from a separate thread with invokeLater, and the test polls for their
 * effects.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The workspace loads a data file of the project into its series, replots them by mode, and saves a stack
 *  into the chosen version. */
class WorkspaceTabsTest
{
  // the MeshSmoother of the reflection job logs (in a window) that the table lacks its columns: closed after each test
  @org.junit.jupiter.api.AfterEach
  void closeWindows() throws Exception
  {
    // Disposes every JDialog, not only error windows, so none carries into the next test.
    SwingUtilities.invokeAndWait(() -> {
      for (java.awt.Window win : java.awt.Window.getWindows())
        if (win instanceof javax.swing.JDialog) win.dispose();
    });
  }

  @Test
  void loadsReplotsAndSavesAStack() throws Exception
  {
    AppContext.setBaseDir(Files.createTempDirectory("work").toString());
    AppContext2.getInstance().setCurrentProject("p");
    LauncherWidget.projectFolder().mkdirs();
    DataTable2 t = new DataTable2();
    // Column A holds 0 to 4 and B holds 0, 10, 20, 30, 40.
    int a = t.addColumn("A", DataType.Double), b = t.addColumn("B", DataType.Double);
    for (int i = 0; i < 5; i++)
    {
      int r = t.addRow();
      t.setDouble(r, a, i);
      t.setDouble(r, b, 10 * i);
    }
    t.saveBinary(new File(LauncherWidget.projectFolder(), "lines.bin").getPath());
    t.saveBinary(new File(LauncherWidget.projectFolder(), ImportJob.HEADER_FILE).getPath());
    AppContext2.getInstance().getVersionSource().createVersion("v1");

    WorkspaceTabs[] w = new WorkspaceTabs[1];
    SwingUtilities.invokeAndWait(() -> {
      try { w[0] = (WorkspaceTabs) LauncherWidget.create(WorkspaceTabs.class); }
      catch (Exception e) { throw new RuntimeException(e); }
      // The loaded-state assertions below rely on this selection alone.
      w[0].stackList.select("lines.bin");
    });
    assertTrue(w[0].dataset.hasData());
    SeriesControl first = w[0].panels.get(0);
    assertEquals(5, first.data.getRowCount());
    // Row 4's first value is A = 4 under the initial mode.
    assertEquals(4.0, first.data.getRow(4).getValues().getDouble(0));

    // the mode chooses the column along x
    SwingUtilities.invokeAndWait(() -> {
      w[0].modeCombo.setSelectedIndex(1);
      w[0].applyButton.doClick();
    });
    // Mode index 1 puts B along x, so row 4 now gives 10 × 4 = 40.
    assertEquals(40.0, first.data.getRow(4).getValues().getDouble(0));

    // the stack card is shown when chosen, though all card titles are empty
    javax.swing.JComponent stackCard = w[0].cards.tabs.get(1).component;
    SwingUtilities.invokeAndWait(() -> w[0].cards.selectTab(stackCard));
    assertTrue(stackCard.isVisible());
    assertTrue(!w[0].cards.tabs.get(4).component.isVisible());

    // the stack card saves into the version chosen
    SwingUtilities.invokeAndWait(() -> w[0].titleField.setText("s1"));
    // The click is posted without waiting, so the test thread is free to poll; the loop allows up
    // to 200 × 50 ms = 10 s for the file to appear.
    new Thread(() -> SwingUtilities.invokeLater(() -> w[0].saveButton.doClick())).start();
    File saved = new File(LauncherWidget.projectFolder(), "versions/v1/s1.cfg");
    for (int i = 0; i < 200 && !saved.isFile(); i++) Thread.sleep(50);
    assertTrue(saved.isFile());

    // the reflection card stacks the data into windows of x (here one window of 100 holds all rows), then smooths
    new Thread(() -> SwingUtilities.invokeLater(() -> w[0].computeButton.doClick())).start();
    TaskRunner runner = AppContext2.getInstance().getTaskRunner();
    CalculationJob job = null;
    // Waits, for up to 10 s, until job 0 is a CalculationJob with a result and the runner has no
    // active job.
    for (int i = 0; i < 200 && (job == null || job.result == null || runner.hasActiveJob()); i++)
    {
      Thread.sleep(50);
      if (runner.getJobCount() > 0 && runner.getJob(0) instanceof CalculationJob) job = (CalculationJob) runner.getJob(0);
    }
    assertTrue(runner.getJob(1) instanceof MeshSmoother);
    assertEquals(1, job.result.getRowCount());
    // The expected values are the means over all five rows: (0+1+2+3+4)/5 = 2 for A and
    // (0+10+20+30+40)/5 = 20 for B.
    assertEquals(2.0, job.result.getDouble(0, 0), 1e-9);
    assertEquals(20.0, job.result.getDouble(0, 1), 1e-9);
  }

  @Test
  void anEmptyDataSetIsNotComputed() throws Exception
  {
    AppContext.setBaseDir(Files.createTempDirectory("work").toString());
    AppContext2.getInstance().setCurrentProject("q");
    LauncherWidget.projectFolder().mkdirs();
    WorkspaceTabs[] w = new WorkspaceTabs[1];
    SwingUtilities.invokeAndWait(() -> {
      try { w[0] = (WorkspaceTabs) LauncherWidget.create(WorkspaceTabs.class); }
      catch (Exception e) { throw new RuntimeException(e); }
    });
    // Any jobs already on the shared runner are cleared, so a count of 0 below means this Compute
    // queued nothing.
    AppContext2.getInstance().getTaskRunner().clearJobs();
    new Thread(() -> SwingUtilities.invokeLater(() -> w[0].computeButton.doClick())).start();
    javax.swing.JOptionPane message = null;
    for (int i = 0; i < 200 && message == null; i++)
    {
      Thread.sleep(50);
      for (java.awt.Window win : java.awt.Window.getWindows())
        if (win.isShowing() && message == null) message = ProjectLauncherTest.find(win, javax.swing.JOptionPane.class, null);
    }
    assertTrue(message != null);
    javax.swing.JOptionPane shown = message;
    SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(shown).dispose());
    assertEquals(0, AppContext2.getInstance().getTaskRunner().getJobCount());
  }
}
