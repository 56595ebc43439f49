/*
 * Sets up a project whose store holds a PRESSURE table of two points with the values 100 and 300.
 * It builds a ControlPanel on the event thread and picks that table and its X, Y and V columns. It
 * then enables the layer and asks for a layer named "layer" over a data set of two points.
 * Afterwards the interpolator the panel built is queried directly.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The diagram card's ControlPanel interpolates a value layer for a data set's points from a database table. */
class ControlPanelTest
{
  @Test
  void interpolatesALayerFromADatabaseTable() throws Exception
  {
    // Each run gets a new base folder, so the store starts without tables left by earlier runs.
    AppContext.setBaseDir(Files.createTempDirectory("ctl").toString());
    AppContext2.getInstance().setCurrentProject("p");
    LauncherWidget.projectFolder().mkdirs();
    DataTable2 t = new DataTable2();
    t.setName("PRESSURE");
    // addColumn returns the new column's index, which the setDouble calls below use.
    int x = t.addColumn("X", DataType.Double), y = t.addColumn("Y", DataType.Double), v = t.addColumn("V", DataType.Double);
    double[][] rows = { { 0, 0, 100 }, { 100, 100, 300 } };
    for (double[] s : rows)
    {
      int r = t.addRow();
      t.setDouble(r, x, s[0]);
      t.setDouble(r, y, s[1]);
      t.setDouble(r, v, s[2]);
    }
    AppContext2.getInstance().getDataStore().addRow(t);

    // the points: their position fields are named by the panel's string table, which decodes empty
    DataSet points = new DataSet();
    int pos = points.getSchema().addColumn("", "", DataType.Double);
    for (double p : new double[] { 0, 100 })
      points.addRow().getValues().setDouble(pos, p);

    ControlPanel[] panel = new ControlPanel[1];
    // All work on the Swing components runs on the event thread. The sources are reloaded before
    // the selections so that the stored PRESSURE table can be chosen.
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new ControlPanel();
      panel[0].reloadSources();
      panel[0].sourceSelector.select("PRESSURE");
      panel[0].firstColumnSelector.select("X");
      panel[0].secondColumnSelector.select("Y");
      panel[0].valueColumnSelector.select("V");
      panel[0].enableCheckBox.setSelected(true);
      panel[0].updateLayer(points, "layer");
    });
    // the interpolator is built from the table's chosen x, y and value columns (read through its 200 m grid)
    assertEquals(100f, panel[0].interpolator.interpolate(0, 0), 1e-4);
    float far = panel[0].interpolator.interpolate(100, 100);
    assertTrue(far > 200 && far < 300, "" + far);
    // the layer column is added to the points (its other columns are named by the empty string table)
    assertEquals(2, points.getSchema().size());
  }
}
