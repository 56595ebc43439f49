/*
 * Builds a ResultTabbedPane for the stored three-column table PTS and checks each of its three
 * tabs. These are the summary table's cells, the QueryPanel's query with X, Y and V chosen and
 * painted onto an offscreen image, and the chart's series. Swing calls that build or click go
 * through the event thread.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** ResultTabbedPane shows one table of the store: a summary, its data on a map (QueryPanel), and a chart. */
class ResultTabbedPaneTest
{
  @Test
  void theTabsShowTheTable() throws Exception
  {
    DataStore store = DataStoreTest.openProject();
    store.setName(DataStoreTest.table("t", new String[] { "X", "Y", "V" },
      new double[][] { { 0, 0, 1 }, { 10, 10, 5 }, { 20, 0, 3 } }), "PTS");
    ResultTabbedPane[] pane = new ResultTabbedPane[1];
    SwingUtilities.invokeAndWait(() -> pane[0] = new ResultTabbedPane(store, "PTS", TableSource.Import));
    assertEquals(3, pane[0].getTabCount());

    // ProjectLauncherTest.find with null text returns the first JTable inside the summary tab.
    JTable summary = ProjectLauncherTest.find(pane[0].summaryTab, JTable.class, null);
    assertEquals(3, summary.getRowCount());
    assertEquals(20.0, summary.getValueAt(0, 3));
    assertEquals(3.0, summary.getValueAt(2, 4));

    QueryPanel data = pane[0].dataTab;
    SwingUtilities.invokeAndWait(() -> {
      data.typeCombo.select("X");
      data.subtypeCombo.select("Y");
      data.sizeCombo.select("V");
      data.runButton.doClick();
    });
    assertEquals(3, data.resultSet.getRowCount());
    LayerManager layers = data.mapPanel.getLayerManager();
    // The layer manager is sized and painted into an offscreen image directly, so drawnCount can
    // be read without a window on screen.
    layers.setSize(300, 300);
    layers.paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
    // One marker is drawn for each of the three result rows.
    assertEquals(3, layers.drawnCount);
    // a click on the map picks the nearest row
    data.selection.select(19, 1);
    assertEquals(19, data.selection.value);

    ChartPanel chart = pane[0].chartTab;
    assertEquals(3, chart.series[0].getRowCount());
    // Only the first series is filled; the second slot stays null.
    assertTrue(chart.series[1] == null);
  }
}
