/*
 * Stores a gridded surface in the project, creates the vertical profile widget, drags a line
 * across its map, and checks the sampled profile table and chart. A second test drags on an empty
 * map and checks the pixels of the drawn line. The map must be sized and painted before the drag
 * so screen points map to surface coordinates.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A line dragged on the map: the profile chart shows the surface's values sampled along it. */
class VerticalProfileWidgetTest
{
  @Test
  void draggedLineIsSampled() throws Exception
  {
    AppContext.setBaseDir(Files.createTempDirectory("vpw").toString());
    AppContext2.getInstance().setCurrentProject("verticalpr");
    LauncherWidget.projectFolder().mkdirs();
    // a surface that deepens with x: depth = 100 + x / 10
    DataTable2 t = new DataTable2();
    t.setName(ColumnNames.horizonName(0));
    int x = t.addColumn("X", DataType.Double), y = t.addColumn("Y", DataType.Double), z = t.addColumn("DEPTH", DataType.Double);
    // An 11 by 11 grid from 0 to 1000 in steps of 100 in x and y; for example, i = 5 gives x 500
    // and depth 150.
    for (int i = 0; i <= 10; i++)
      for (int j = 0; j <= 10; j++)
      {
        int r = t.addRow();
        t.setDouble(r, x, 100 * i);
        t.setDouble(r, y, 100 * j);
        t.setDouble(r, z, 100 + 10 * i);
      }
    AppContext2.getInstance().getDataStore().addRow(t);

    VerticalProfileWidget[] w = new VerticalProfileWidget[1];
    SwingUtilities.invokeAndWait(() -> {
      try { w[0] = (VerticalProfileWidget) LauncherWidget.create(VerticalProfileWidget.class); }
      catch (Exception e) { throw new RuntimeException(e); }
      LayerManager map = w[0].map.getLayerManager();
      // the surface's points on the map, so that the map spans them
      MapLayer points = new MapLayer();
      points.setData(t);
      points.setXColumn("X");
      points.setYColumn("Y");
      map.addLayer(points, -1);
      map.setSize(300, 300);
      map.paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
      // A horizontal drag at mid-height, across 280 of the 300 pixels.
      DelayTimeModelProfileWidgetTest.drag(map, 10, 150, 290, 150);
    });
    DataTable profile = w[0].resultTable;
    assertEquals(200, profile.getRowCount());
    assertEquals(3, profile.getColumnCount());
    assertSame(profile, w[0].profileChart.source);
    // along the line the depth follows x
    double firstX = profile.getDouble(0, 0), lastX = profile.getDouble(199, 0);
    // The 280 pixels cover most of the 1000 units the points span, hence a profile more than 500
    // long.
    assertTrue(lastX - firstX > 500, firstX + " " + lastX);
    // The depth at the last point must lie within 10 of 100 + x / 10; for lastX 950 that is 195.
    assertEquals(100 + lastX / 10, profile.getDouble(199, 2), 10.0);
    assertTrue(profile.getDouble(199, 2) > profile.getDouble(0, 2));
    assertTrue(w[0].boundsLayer.enabled);
    // without a main window the wait cursor's logged error: its window is closed
    SwingUtilities.invokeAndWait(() -> {
      for (java.awt.Window win : java.awt.Window.getWindows())
        if (win instanceof javax.swing.JDialog && ((javax.swing.JDialog) win).getTitle().contains("Exception")) win.dispose();
    });
  }

  @Test
  void onAnEmptyMapTheLineRunsAsDragged() throws Exception
  {
    AppContext.setBaseDir(Files.createTempDirectory("vpw").toString());
    AppContext2.getInstance().setCurrentProject("verticalpr");
    BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        LayerManager map = ((VerticalProfileWidget) LauncherWidget.create(VerticalProfileWidget.class)).map.getLayerManager();
        map.setSize(300, 300);
        map.paint(image.createGraphics());
        // top left to bottom right: the red line is drawn from the top left (10, 10) to the bottom right (290, 290)
        DelayTimeModelProfileWidgetTest.drag(map, 10, 10, 290, 290);
        // Painted again after the drag so the image holds the line.
        map.paint(image.createGraphics());
      }
      catch (Exception e) { throw new RuntimeException(e); }
    });
    // (50, 50) is on the diagonal from (10, 10) to (290, 290), while (50, 250) is off it and shows
    // the white background.
    assertEquals(java.awt.Color.RED.getRGB(), image.getRGB(50, 50));
    assertEquals(java.awt.Color.WHITE.getRGB(), image.getRGB(50, 250));
  }
}
