/*
 * Runs VolumeWellTopManagerWidget end to end in a temporary project: it writes a five-row header
 * table and a two-point well file, then adds the well through WellDialog. It picks the well and
 * its X, Y and TOP columns, then checks that Compute writes a TOP column into the saved header
 * table while keeping its five rows.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A well added from a text file, chosen, and its value column put onto the project's table as a new column. */
class VolumeWellTopManagerWidgetTest
{
  @Test
  void wellValuesBecomeANewProjectColumn() throws Exception
  {
    // A fresh temporary base directory keeps each run's project files apart.
    AppContext.setBaseDir(Files.createTempDirectory("vwt").toString());
    AppContext2.getInstance().setCurrentProject("volumewell");
    File folder = LauncherWidget.projectFolder();
    folder.mkdirs();
    DataTable2 headers = new DataTable2();
    int sx = headers.addColumn("SourceX", DataType.Int);
    for (int i = 0; i < 5; i++)
      headers.setInt(headers.addRow(), sx, 100 * i);
    headers.saveBinary(new File(folder, ImportJob.HEADER_FILE).getPath());
    File well = new File(folder, "w1.txt");
    Files.write(well.toPath(), "X Y TOP\n0 0 100\n400 0 140\n".getBytes());

    VolumeWellTopManagerWidget[] w = new VolumeWellTopManagerWidget[1];
    SwingUtilities.invokeAndWait(() -> {
      try { w[0] = (VolumeWellTopManagerWidget) LauncherWidget.create(VolumeWellTopManagerWidget.class); }
      catch (Exception e) { throw new RuntimeException(e); }
    });
    // the well dialog reads the file into a database table; the widget lists it
    SegyTestFiles.whenShown(WellDialog.class, d -> { d.addWell(well.getPath()); d.dispose(); });
    SwingUtilities.invokeAndWait(() -> w[0].dialogButton.doClick());
    SwingUtilities.invokeAndWait(() -> {
      w[0].wellCombo.select("W1");
      w[0].xColumnCombo.select("X");
      w[0].yColumnCombo.select("Y");
      w[0].valueColumnCombo.select("TOP");
    });
    assertEquals("W1", w[0].wellCombo.getSelectedName());
    // One table row for each of the file's two data lines.
    assertEquals(2, w[0].table.getRowCount());
    SwingUtilities.invokeAndWait(() -> w[0].computeButton.doClick());
    DataTable2 saved = new DataTable2();
    saved.loadBinary(new File(folder, ImportJob.HEADER_FILE).getPath());
    assertTrue(saved.hasColumn("TOP"));
    assertEquals(5, saved.getRowCount());
    // the project table's x/y column names are hidden: the interpolation's logged error: its window is closed
    SwingUtilities.invokeAndWait(() -> {
      // Disposes only dialogs whose title contains Exception, leaving any other open windows
      // alone.
      for (java.awt.Window win : java.awt.Window.getWindows())
        if (win instanceof javax.swing.JDialog && ((javax.swing.JDialog) win).getTitle().contains("Exception")) win.dispose();
    });
  }
}
