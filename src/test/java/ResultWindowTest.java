/*
 * Opens the map analysis from the main menu and works the ResultWindow inside a whenShown
 * callback. The callback chooses WELLS and the LAT, LON and VAL columns, computes, reads the
 * table, paints the map into an image and then runs. Counts are copied into seen because the
 * window is driven from the callback, not from the test body. The assertions after the menu click
 * rely on the callback having finished by then.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Map analysis: the main menu opens ResultWindow; its table, latitude, longitude and value columns give a table and coloured markers; run saves the request. */
class ResultWindowTest
{
  @Test
  void theAnalysisShowsTheRowsAsATableAndAsColouredMarkers() throws Exception
  {
    DataStore store = DataStoreTest.openProject();
    store.setName(DataStoreTest.table("t", new String[] { "LAT", "LON", "VAL" },
      new double[][] { { 50, 7, 1 }, { 51, 8, 2 }, { 52, 9, 3 } }), "WELLS");
    MainMenu menu = new MainMenu(new JMenuBar());
    int[] seen = new int[4];
    BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
    SegyTestFiles.whenShown(ResultWindow.class, w -> {
      w.typeCombo.setSelectedItem("WELLS");
      w.firstCombo.select("LAT");
      w.secondCombo.select("LON");
      w.thirdCombo.select("VAL");
      w.rangeCheckBox.setSelected(false);
      w.computeButton.doClick();
      seen[0] = w.resultTable.getTable().getRowCount();
      seen[1] = w.resultTable.getTable().getColumnCount();
      LayerManager layers = w.mapPanel.getLayerManager();
      layers.setSize(400, 400);
      layers.paint(image.getGraphics());
      seen[2] = layers.drawnCount;
      w.runButton.doClick();
    });
    // The click goes through the event thread and triggers the callback above once the window
    // shows.
    SwingUtilities.invokeAndWait(menu.menuItem::doClick);
    assertEquals(3, seen[0]);
    assertEquals(3, seen[1]);
    assertEquals(3, seen[2]);
    // the least value is drawn blue, the most red
    int least = image.getRGB(10, 390), most = image.getRGB(390, 10);
    // The pixel must differ from white before its exact colour is checked.
    assertNotEquals(Color.white.getRGB(), least);
    // A hue of 0.67 at full saturation and brightness is the expected blue.
    assertEquals(Color.getHSBColor(0.67f, 1f, 1f).getRGB(), least);
    assertEquals(Color.red.getRGB(), most);
    // run (save) stored the request under the progress dialog; its keys are hidden (empty), so the last value, the maximum, stays
    assertTrue(store.getColumn("SaveRequest").values.containsValue("100000.0"));
  }
}
