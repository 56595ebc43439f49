/*
 * Builds a small JavaSeis dataset folder, loads it into the viewer widget through its file
 * selector's text field on the Swing thread, and checks the table for the first frame and then for
 * the frame the two combos pick. Each sample's value encodes its frame, trace and sample, so every
 * checked cell traces back to its place in the trace file.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The JavaSeis viewer: choose a dataset folder, the frame that the combos select is shown in the table. */
class JavaSeisViewerWidgetTest
{
  // a 5-D dataset of 4 samples x 3 traces x 2 x 2 x 1 frames; sample s of trace t of frame f is 100 f + 10 t + s
  static File dataset() throws Exception
  {
    File dir = Files.createTempDirectory("js").toFile();
    // The metadata declares big-endian floats and axis lengths 4, 3, 2, 2, 1, giving 4 frames of 3
    // traces of 4 samples, with a time axis that starts at 0 and steps by 4.
    String xml = "<parset name=\"JavaSeis Metadata\">\n<parset name=\"FileProperties\">\n"
      + "<par name=\"TraceFormat\" type=\"string\"> FLOAT </par>\n"
      + "<par name=\"ByteOrder\" type=\"string\"> BIG_ENDIAN </par>\n"
      + "<par name=\"DataDimensions\" type=\"int\"> 5 </par>\n"
      + "<par name=\"AxisLabels\" type=\"string\">\n TIME\n CHANNEL\n FFID\n LINE\n VOL\n </par>\n"
      + "<par name=\"AxisLengths\" type=\"long\">\n 4\n 3\n 2\n 2\n 1\n </par>\n"
      + "<par name=\"PhysicalOrigins\" type=\"double\">\n 0\n 1\n 10\n 1\n 1\n </par>\n"
      + "<par name=\"PhysicalDeltas\" type=\"double\">\n 4\n 1\n 1\n 1\n 1\n </par>\n"
      + "<par name=\"HeaderLengthBytes\" type=\"int\"> 8 </par>\n</parset>\n"
      + "<parset name=\"TraceProperties\">\n<parset name=\"entry_0\">\n<par name=\"label\" type=\"string\"> FFID </par>\n</parset>\n</parset>\n</parset>\n";
    Files.write(new File(dir, "FileProperties.xml").toPath(), xml.getBytes("UTF-8"));
    // 192 bytes: 4 frames x 3 traces x 4 samples x 4 bytes, written in the byte order the metadata
    // names.
    ByteBuffer b = ByteBuffer.allocate(4 * 4 * 3 * 4).order(ByteOrder.BIG_ENDIAN);
    // Frame is the outer loop, so frame f fills bytes 48 f to 48 f + 47 of the trace file.
    for (int f = 0; f < 4; f++)
      for (int t = 0; t < 3; t++)
        for (int s = 0; s < 4; s++)
          b.putFloat(100 * f + 10 * t + s);
    try (FileOutputStream out = new FileOutputStream(new File(dir, "TraceFile0"))) { out.write(b.array()); }
    // One int a frame; the last is 2, which the test relies on as frame 3's live trace count.
    ByteBuffer map = ByteBuffer.allocate(16).order(ByteOrder.BIG_ENDIAN).putInt(3).putInt(3).putInt(3).putInt(2);
    try (FileOutputStream out = new FileOutputStream(new File(dir, "TraceMap"))) { out.write(map.array()); }
    return dir;
  }

  @Test
  void showsTheFrameThatTheCombosSelect() throws Exception
  {
    File dir = dataset();
    JavaSeisViewerWidget[] w = new JavaSeisViewerWidget[1];
    SwingUtilities.invokeAndWait(() -> {
      try { w[0] = (JavaSeisViewerWidget) LauncherWidget.create(JavaSeisViewerWidget.class); }
      catch (Exception e) { throw new RuntimeException(e); }
      JTextField field = ProjectLauncherTest.find(w[0].fileSelector, JTextField.class, null);
      field.setText(dir.getPath());
      // Fires the field's action as if Enter were pressed, which makes the widget load the folder.
      field.postActionEvent();
    });
    assertEquals(2, w[0].firstCombo.getItemCount());
    assertEquals(4, w[0].dataTable.getRowCount());
    // Column 0 holds the time, so cell (0, 1) is sample 0 of trace 0 of frame 0: 0.
    assertEquals(0f, Float.parseFloat(w[0].dataTable.getModel().getValueAt(0, 1).toString()));
    // the second index of axis 4 and of axis 3: frame 3, with two live traces
    SwingUtilities.invokeAndWait(() -> {
      w[0].secondCombo.setSelectedIndex(1);
      w[0].firstCombo.setSelectedIndex(1);
    });
    JTable t = w[0].dataTable;
    // One time column plus the two live traces of frame 3.
    assertEquals(3, t.getColumnCount());
    // Row 2, column 2 is sample 2 of trace 1 of frame 3: 100 x 3 + 10 x 1 + 2 = 312.
    assertEquals(312f, Float.parseFloat(t.getModel().getValueAt(2, 2).toString()));
    // The time of row 2 is origin 0 plus 2 x delta 4 = 8.
    assertEquals(8.0, Double.parseDouble(t.getModel().getValueAt(2, 0).toString()));
  }
}
