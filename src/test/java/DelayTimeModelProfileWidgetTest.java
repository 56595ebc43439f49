/*
 * Creates a project whose store holds the first horizon table, six points along a line. It creates
 * the widget through the launcher on the event thread and paints its map once at 300 by 300. It
 * then draws two lines by dragging, switches to the custom choice and paints again. The checks
 * read the viewer's profile ranges: the two set by the lines, the third left unset, and the index
 * of the next profile to fill.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A line drawn on the model map becomes the next of the profiles shown in the histogram stack. */
class DelayTimeModelProfileWidgetTest
{
  /**
   * A press, one drag to the end point and a release, all with the same time stamp. Only the drag
   * carries BUTTON1_DOWN_MASK, as a held button does during a real drag.
   */
  static void drag(LayerManager map, int x0, int y0, int x1, int y1)
  {
    long t = System.currentTimeMillis();
    map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, t, 0, x0, y0, 1, false, MouseEvent.BUTTON1));
    map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
    map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, t, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  void drawnLinesFillTheProfilesInTurn() throws Exception
  {
    AppContext.setBaseDir(Files.createTempDirectory("dtm").toString());
    AppContext2.getInstance().setCurrentProject("delaytimem");
    LauncherWidget.projectFolder().mkdirs();
    DataTable2 t = new DataTable2();
    t.setName(ColumnNames.horizonName(0));
    int x = t.addColumn("X", DataType.Double), y = t.addColumn("Y", DataType.Double), z = t.addColumn("Z", DataType.Double);
    // The points run x = 0 to 1000 in steps of 200, y = 0 to 500 in steps of 100, and z = 100 to
    // 105.
    for (int i = 0; i < 6; i++)
    {
      int r = t.addRow();
      t.setDouble(r, x, 200 * i);
      t.setDouble(r, y, 100 * i);
      t.setDouble(r, z, 100 + i);
    }
    AppContext2.getInstance().getDataStore().addRow(t);
    DelayTimeModelProfileWidget[] w = new DelayTimeModelProfileWidget[1];
    SwingUtilities.invokeAndWait(() -> {
      try { w[0] = (DelayTimeModelProfileWidget) LauncherWidget.create(DelayTimeModelProfileWidget.class); }
      catch (Exception e) { throw new RuntimeException(e); }
      LayerManager map = w[0].mapView.getLayerManager();
      map.setSize(300, 300);
      // The map is painted at its size before any mouse event reaches it.
      map.paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
      drag(map, 20, 20, 200, 150);
      // The second line runs up and to the right, with y falling from 200 to 40, yet its range
      // still has x1 > x0.
      drag(map, 30, 200, 250, 40);
      // the custom choice: the chosen table's points on the map (through both model layers)
      w[0].customRadio.doClick();
      map.paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
    });
    // The six points drawn through both model layers give 6 × 2 = 12.
    assertEquals(12, w[0].mapView.getLayerManager().drawnCount);
    BinRange first = w[0].viewerPanel.ranges.get(0), second = w[0].viewerPanel.ranges.get(1);
    assertTrue(first.set);
    assertTrue(second.set);
    assertFalse(w[0].viewerPanel.ranges.get(2).set);
    assertTrue(first.x1 > first.x0);
    assertTrue(second.x1 > second.x0);
    // the second mode is on: the band is as wide as the value field says
    assertTrue(first.bandMode);
    assertEquals(100.0, first.value, 0.0);
    // The two lines filled profiles 0 and 1, so the next to fill is 2.
    assertEquals(2, w[0].currentIndex);
  }
}
