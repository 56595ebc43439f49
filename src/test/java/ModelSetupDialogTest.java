/*
 * Sets up a project with four shot-receiver pairs and a taken model name, then opens the model
 * setup dialog through the launcher while answering its two choice prompts. It tries two names
 * that are refused and then a good one. The good name registers an eikonal grid in the app context
 * and starts an export whose form a handler fills. Finally the test reads two slowness samples
 * back from the written SEG-Y file.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The model setup dialog from the launcher refuses a short or taken name and registers an eikonal grid, then exports it. */
class ModelSetupDialogTest
{
  static JOptionPane pane(Container c)
  {
    return ProjectLauncherTest.find(c, JOptionPane.class, null);
  }

  @Test
  void refusesBadNamesAndRegistersTheGrid() throws Exception
  {
    AppContext.setBaseDir(Files.createTempDirectory("msd").toString());
    AppContext2.getInstance().setCurrentProject("modelsetup");
    File folder = LauncherWidget.projectFolder();
    folder.mkdirs();
    DataTable2 headers = new DataTable2();
    int sx = headers.addColumn("SourceX", DataType.Int), sy = headers.addColumn("SourceY", DataType.Int);
    int gx = headers.addColumn("GroupX", DataType.Int), gy = headers.addColumn("GroupY", DataType.Int);
    for (int i = 0; i < 4; i++)
    {
      int r = headers.addRow();
      headers.setInt(r, sx, 100 * i);
      headers.setInt(r, sy, 0);
      headers.setInt(r, gx, 100 * i + 50);
      headers.setInt(r, gy, 200);
    }
    headers.saveBinary(new File(folder, ImportJob.HEADER_FILE).getPath());
    // A folder of this name in the eikonal folder makes "taken" an existing model name.
    new File(AppContext2.getInstance().getEikonalFolder() + "taken").mkdirs();

    // the launcher asks for the model type and the inversion mode
    SegyTestFiles.whenShown(JDialog.class, d -> {
      pane(d.getContentPane()).setInputValue(ModelType.Eikonal3D);
      // Setting the value closes the option pane's dialog with the chosen input.
      pane(d.getContentPane()).setValue(JOptionPane.OK_OPTION);
      // The second handler is registered only once the first prompt shows, so it answers the
      // inversion-mode prompt and not the first one.
      SegyTestFiles.whenShown(JDialog.class, e -> {
        pane(e.getContentPane()).setInputValue(InversionMode.Linear);
        pane(e.getContentPane()).setValue(JOptionPane.OK_OPTION);
      });
    });
    ModelSetupDialog dialog = (ModelSetupDialog) LauncherWidget.create(ModelSetupDialog.class);
    assertEquals(ModelType.Eikonal3D, dialog.modelType);
    assertEquals(InversionMode.Linear, dialog.mode);

    AtomicInteger refused = new AtomicInteger();
    for (String name : new String[] { "a", "taken" })
    {
      // Each refusal shows a dialog holding a JOptionPane; the handler counts it and closes it.
      SegyTestFiles.whenShown(JDialog.class, m -> { if (pane(m.getContentPane()) != null) refused.incrementAndGet(); m.dispose(); });
      SwingUtilities.invokeAndWait(() -> { dialog.nameField.setText(name); dialog.okButton.doClick(); });
      assertFalse(dialog.accepted);
    }
    assertEquals(2, refused.get());

    // a good name: the grid is registered, then the export asks for its fields and runs
    File out = new File(folder, "grid.sgy");
    // Registered before OK is pressed, since the export's form opens during that click.
    SegyTestFiles.whenShown(InputFormDialog.class, f -> {
      try
      {
        f.setFieldText(0, "0.2");
        f.setFieldText(1, "0");
        f.setFieldText(2, "0.01");
        f.setFieldText(3, out.getPath());
      }
      catch (Exception ex) { throw new RuntimeException(ex); }
      f.okButton.doClick();
    });
    SwingUtilities.invokeAndWait(() -> { dialog.nameField.setText("model1"); dialog.angleField.setText("0"); dialog.okButton.doClick(); });
    assertTrue(dialog.accepted);
    EikonalGrid grid = AppContext2.getInstance().getGrid();
    assertNotNull(grid);
    assertEquals("model1", grid.getName());
    assertTrue(grid.getNx() > 1);
    // More than the 3600-byte SEG-Y file header, so some trace data was written.
    assertTrue(out.length() > 3600);
    // the model's levels (3000 to 6000 m/s, 0.054 s deep) in time: the bottom's slowness at 0.2 s, more near the top at 0.01 s
    RandomAccessFile in = new RandomAccessFile(out, "r");
    // Past the 3600-byte file header and the 240-byte first trace header lies the first sample.
    in.seek(3600 + 240);
    assertEquals(1000f / 6000f, in.readFloat(), 1e-6);
    // At four bytes a sample, index 19 is the 20th sample of the first trace.
    in.seek(3600 + 240 + 4 * 19);
    assertEquals(1000f / (3000f + 600f * 0.01f / 0.010761f), in.readFloat(), 1e-3);
    in.close();
    // Closes any dialog whose title contains Exception, so none remains after the test.
    SwingUtilities.invokeAndWait(() -> {
      for (java.awt.Window win : java.awt.Window.getWindows())
        if (win instanceof JDialog && ((JDialog) win).getTitle().contains("Exception")) win.dispose();
    });
  }
}
