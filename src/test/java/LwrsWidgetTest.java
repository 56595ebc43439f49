/*
 * Builds a synthetic gather, loads it into a browser window and runs the semblance calculator over
 * a range of velocities, expecting the strongest bin near the velocity the gather was made with. A
 * second test clicks the diagram button of an empty LwrsWidget and waits for the error message
 * that follows.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The semblance engine: the semblance of a gather peaks at the velocity of its moveout, and with no transect
 *  on the profile canvas the computation is refused with a message. */
class LwrsWidgetTest
{
  // the semblance task's browser window shows itself when the task is made: closed after each test
  @org.junit.jupiter.api.AfterEach
  void closeWindows() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      for (java.awt.Window win : java.awt.Window.getWindows())
        if (win instanceof BrowserWindow) win.dispose();
    });
  }

  @Test
  void semblancePeaksAtTheMoveoutVelocity() throws Exception
  {
    BrowserWindow[] workspace = new BrowserWindow[1];
    SwingUtilities.invokeAndWait(() -> workspace[0] = new BrowserWindow());
    // 12 traces, offsets 100 + 100 i, a spike on the hyperbola of z = 1000 m at 2500 m/s, 4 ms sampling
    DataSet gather = new DataSet();
    // t0 = 2 x 1000 / 2500 = 0.8 s, the two-way time at zero offset.
    double v = 2500, t0 = 2 * 1000 / v;
    for (int i = 0; i < 12; i++)
    {
      float[] s = new float[500];
      double x = 100 + 100 * i;
      // The sample index of the hyperbola time: for x = 100 it is sqrt(0.64 + 0.0016) / 0.004,
      // about 200.25, so 200; for x = 1200 it is about 233, inside the 500 samples.
      s[(int)Math.round(Math.sqrt(t0 * t0 + (x / v) * (x / v)) / 0.004)] = 1f;
      DataRow row = gather.addRow();
      row.getSamples().setSamples(s, s.length);
      row.getSamples().setSampleInterval(4);
    }
    workspace[0].load(gather, false);
    SemblanceCalculator calculator = new SemblanceCalculator(workspace[0]);
    calculator.setDepthRange(1000, 1000);
    calculator.setVelocityRange(1000, 7000);
    calculator.setVelocityCount(61);
    calculator.setOffsetRange(100, 1200);
    calculator.setOffsetStep(100);
    calculator.setSmoothing(0);
    calculator.init(1, null);
    calculator.compute(1, 0);
    // Argmax over the per-bin values in current.
    int best = 0;
    for (int k = 0; k < calculator.getBinCount(); k++)
      if (calculator.current[k] > calculator.current[best]) best = k;
    // The 100 m/s tolerance is the spacing of 61 values taken evenly from 1000 to 7000 with both
    // ends included.
    assertTrue(Math.abs(calculator.velocityOf(best) - v) <= 100, "" + calculator.velocityOf(best));
  }

  @Test
  void noTransectIsRefused() throws Exception
  {
    LwrsWidget[] w = new LwrsWidget[1];
    SwingUtilities.invokeAndWait(() -> w[0] = new LwrsWidget());
    // The click is posted from another thread with invokeLater, so the modal message cannot block
    // the test thread, which polls for it below.
    new Thread(() -> SwingUtilities.invokeLater(() -> w[0].diagramButton.doClick())).start();
    JOptionPane message = null;
    // Polls up to 200 times at 50 ms, about 10 s, for a showing window that holds a JOptionPane.
    for (int i = 0; i < 200 && message == null; i++)
    {
      Thread.sleep(50);
      for (java.awt.Window win : java.awt.Window.getWindows())
        if (win.isShowing() && message == null) message = ProjectLauncherTest.find(win, JOptionPane.class, null);
    }
    assertTrue(message != null);
    assertTrue(message.getMessageType() == JOptionPane.ERROR_MESSAGE);
    JOptionPane shown = message;
    SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(shown).dispose());
  }
}
