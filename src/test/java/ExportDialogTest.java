import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** ExportDialog writes the chosen columns of the project's table to a text file, a header line and one line a row. */
class ExportDialogTest
{
  @Test
  void exportsTheChosenColumns() throws Exception
  {
    DataStoreTest.openProject();
    // the project's header table; its key column carries the code's (empty) name
    DataTable2 headers = new DataTable2();
    headers.addColumn("", DataType.Int);
    headers.addColumn("A", DataType.Double);
    for (int r = 0; r < 3; r++)
    {
      headers.setInt(headers.addRow(), 0, r + 1);
      // Rows are added in order, so r is also the index of the row just added.
      headers.setDouble(r, 1, 0.5 * r);
    }
    headers.saveBinary(new File(LauncherWidget.projectFolder(), ImportJob.HEADER_FILE).getPath());
    File out = File.createTempFile("export", ".txt");
    ExportDialog[] d = new ExportDialog[1];
    SwingUtilities.invokeAndWait(() -> d[0] = new ExportDialog());
    // The handler is registered before showDialog, since it acts once the dialog shows.
    SegyTestFiles.whenShown(ExportDialog.class, w -> {
      w.fieldList.setSelectedIndex(1);
      w.buttonPanel.setText(out.getPath());
      w.exportButton.doClick();
    });
    SwingUtilities.invokeAndWait(d[0]::showDialog);
    List<String> lines = Files.readAllLines(out.toPath());
    assertEquals(4, lines.size());
    assertEquals("A", lines.get(0));
    assertEquals(0.5, Double.parseDouble(lines.get(2)));
  }
}
