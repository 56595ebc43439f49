import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The SEG-Y viewer from the launcher: open a file, browse its traces and their header values. */
class SegyViewerPaneTest
{
  @Test
  void opensAFileAndShowsTracesAndHeaderValues() throws Exception
  {
    File dir = Files.createTempDirectory("segyview").toFile();
    SegyViewerPane pane = open(SegyTestFiles.make(dir, "a.sgy", 5, 20, 10, false));
    assertTrue(pane.dataSource.isValid());
    assertEquals(20, pane.dataSource.getLength());
    // trace 3 and the seven after it, as ints (the format names are hidden, so the combo's entries are all alike)
    SwingUtilities.invokeAndWait(() -> {
      pane.traceView.traceNumberField.setText("3");
      pane.traceView.traceNumberField.postActionEvent();
    });
    JTable traces = pane.traceView.tableView.getTable();
    assertEquals(9, traces.getColumnCount());
    assertEquals(10, traces.getRowCount());
    assertEquals(Float.floatToIntBits(SegyTestFiles.value(2, 4)), traces.getValueAt(4, 1));
    // the header values of the shown traces: trace number and field record
    DataTable values = pane.display.shownTraces;
    assertEquals(8, values.getRowCount());
    assertEquals(3, values.getInt(0, values.getColumnIndex("Trace")));
    assertEquals(3, values.getInt(0, values.getColumnIndex("TraceSequenceLine")));
    assertEquals(10 + 9 / 4, values.getInt(7, values.getColumnIndex("FieldRecord")));
  }

  // a first file with more traces than the slider's start shows the traces from where the slider stands
  @Test
  void opensALongFileAtTheSlidersTrace() throws Exception
  {
    File dir = Files.createTempDirectory("segyview").toFile();
    TraceDataPanel view = open(SegyTestFiles.make(dir, "long.sgy", 5, 60, 10, false)).traceView;
    assertEquals(Integer.toString(1 + view.traceSlider.getValue()), view.traceNumberField.getText());
    assertEquals(9, view.tableView.getTable().getColumnCount());
  }

  // the viewer as the launcher makes it, with the path typed into its file field and confirmed
  static SegyViewerPane open(File f) throws Exception
  {
    SegyViewerPane[] pane = new SegyViewerPane[1];
    SwingUtilities.invokeAndWait(() -> {
      try { pane[0] = (SegyViewerPane) LauncherWidget.create(SegyViewerPane.class); }
      catch (Exception e) { throw new RuntimeException(e); }
      JTextField field = ProjectLauncherTest.find(pane[0].actionPanel, JTextField.class, null);
      field.setText(f.getPath());
      field.postActionEvent();
    });
    return pane[0];
  }
}
