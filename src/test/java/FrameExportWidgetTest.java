/*
 * Opens the frame export widget on a fresh project and checks when its export button is enabled. A
 * temporary base folder, the project "p" and an empty header table are set up first, and the
 * widget is created through LauncherWidget. Creation and every click run on the Swing event thread
 * through invokeAndWait, so each assertion sees the finished update.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The export widget hands its panels to the ExportPanel: export runs only by shot and with the default traces. */
class FrameExportWidgetTest
{
  @Test
  void exportIsOfferedByShotWithTheDefaultTraces() throws Exception
  {
    AppContext.setBaseDir(Files.createTempDirectory("export").toString());
    AppContext2.getInstance().setCurrentProject("p");
    LauncherWidget.projectFolder().mkdirs();
    // An empty header table is written where the widget expects the project's header file.
    new DataTable2().saveBinary(new java.io.File(LauncherWidget.projectFolder(), ImportJob.HEADER_FILE).getPath());
    FrameExportWidget[] w = new FrameExportWidget[1];
    SwingUtilities.invokeAndWait(() -> {
      try { w[0] = (FrameExportWidget) LauncherWidget.create(FrameExportWidget.class); }
      catch (Exception e) { throw new RuntimeException(e); }
    });
    // The button stays disabled until the default traces option is chosen. Switching the
    // acquisition mode away from shot disables it again.
    assertFalse(w[0].exportPanel.runButton.isEnabled());
    SwingUtilities.invokeAndWait(() -> w[0].shotModePanel.defaultRadio.doClick());
    assertTrue(w[0].exportPanel.runButton.isEnabled());
    SwingUtilities.invokeAndWait(() -> w[0].modeSelector.buttons[AcquisitionMode.Receiver.ordinal()].doClick());
    assertFalse(w[0].exportPanel.runButton.isEnabled());
  }
}
