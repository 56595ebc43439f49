/*
 * Writes a six-trace header table for shots 7 and 8 into a fresh project, loads shot 7's three
 * traces into a DataSet and hands them to the map control panel. It then checks the status text
 * and map bounds, presses place and delete, and reads the project's primary table after each.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The map control panel shows a shot's traces, places the shot at the far corner of its spread and deletes it. */
class MapControlPanelTest
{
  @Test
  void placesAndDeletesTheShownShot() throws Exception
  {
    AppContext.setBaseDir(Files.createTempDirectory("mcp").toString());
    AppContext2.getInstance().setCurrentProject("mapcontrol");
    File folder = LauncherWidget.projectFolder();
    folder.mkdirs();
    DataTable2 headers = new DataTable2();
    int fr = headers.addColumn("FieldRecord", DataType.Int), sx = headers.addColumn("SourceX", DataType.Int),
      sy = headers.addColumn("SourceY", DataType.Int), gx = headers.addColumn("GroupX", DataType.Int), gy = headers.addColumn("GroupY", DataType.Int);
    for (int i = 0; i < 6; i++)
    {
      int r = headers.addRow();
      // Rows 0 to 2 belong to shot 7 and rows 3 to 5 to shot 8, all with the source at (0, 0).
      headers.setInt(r, fr, i < 3 ? 7 : 8);
      headers.setInt(r, sx, 0);
      headers.setInt(r, sy, 0);
      // Each shot has receivers at (300, 400), (600, 800) and (900, 1200); the farthest is
      // sqrt(900^2 + 1200^2) = 1500 from the source.
      headers.setInt(r, gx, 300 * (i % 3 + 1));
      headers.setInt(r, gy, 400 * (i % 3 + 1));
    }
    headers.saveBinary(new File(folder, ImportJob.HEADER_FILE).getPath());
    // the traces of shot 7
    DataSet shot = new DataSet();
    AppContext2.getInstance().loadRows(shot, 0, 3, true);

    MapControlPanel[] w = new MapControlPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      try { w[0] = (MapControlPanel) LauncherWidget.create(MapControlPanel.class); }
      catch (Exception e) { throw new RuntimeException(e); }
      w[0].setLayer(AcquisitionMode.Receiver);
      w[0].setData(shot);
    });
    // the spread runs from the source (0, 0) to the farthest receiver (900, 1200): 1500 long
    assertTrue(w[0].statusLabel.getText().contains("1500"), w[0].statusLabel.getText());
    // the receivers shown span 300 to 900
    assertEquals(600.0, w[0].mapView.dataLayer.getBounds().getWidth(), 1e-9);
    // Placing moves shot 7's source to its farthest receiver, (900, 1200), in rows 0 to 2, while
    // row 3 of shot 8 keeps 0.
    SwingUtilities.invokeAndWait(() -> w[0].placeButton.doClick());
    DataTable t = AppContext2.getInstance().getPrimaryTable();
    assertEquals(900, t.getInt(0, t.getColumnIndex("SourceX")));
    assertEquals(1200, t.getInt(2, t.getColumnIndex("SourceY")));
    assertEquals(0, t.getInt(3, t.getColumnIndex("SourceX")));
    SwingUtilities.invokeAndWait(() -> w[0].deleteButton.doClick());
    // Deleting empties the shown DataSet and drops shot 7's rows, leaving shot 8's three rows with
    // FieldRecord 8 first.
    assertEquals(0, shot.getRowCount());
    assertEquals(3, t.getRowCount());
    assertEquals(8, t.getInt(0, t.getColumnIndex("FieldRecord")));
  }
}
