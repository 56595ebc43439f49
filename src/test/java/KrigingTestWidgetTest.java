/*
 * Stores a five-row WELLS table in a fresh project, selects its X, Y and Z columns in the kriging
 * widget and runs the three model buttons in turn, checking each resulting layer at a site or
 * between sites.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The kriging test widget grids the x/y/z columns of a database table with each of its three models. */
class KrigingTestWidgetTest
{
  @Test
  void gridsTheRowsWithEachModel() throws Exception
  {
    // A fresh temporary base folder keeps the project free of files from earlier runs.
    AppContext.setBaseDir(Files.createTempDirectory("krig").toString());
    AppContext2.getInstance().setCurrentProject("krigingtes");
    LauncherWidget.projectFolder().mkdirs();
    DataTable2 t = new DataTable2();
    t.setName("WELLS");
    int x = t.addColumn("X", DataType.Double), y = t.addColumn("Y", DataType.Double), z = t.addColumn("Z", DataType.Double);
    // Four corners with z 10, 20, 30 and 40, and the centre with 25.
    double[][] sites = { { 0, 0, 10 }, { 1000, 0, 20 }, { 0, 1000, 30 }, { 1000, 1000, 40 }, { 500, 500, 25 } };
    for (double[] s : sites)
    {
      int r = t.addRow();
      t.setDouble(r, x, s[0]);
      t.setDouble(r, y, s[1]);
      t.setDouble(r, z, s[2]);
    }
    // Registered in the data store so that the source selector can offer WELLS.
    AppContext2.getInstance().getDataStore().addRow(t);

    KrigingTestWidget[] w = new KrigingTestWidget[1];
    SwingUtilities.invokeAndWait(() -> {
      try { w[0] = (KrigingTestWidget) LauncherWidget.create(KrigingTestWidget.class); }
      catch (Exception e) { throw new RuntimeException(e); }
      w[0].sourceSelector.select("WELLS");
      w[0].xSelector.select("X");
      w[0].ySelector.select("Y");
      w[0].zSelector.select("Z");
      w[0].hpButton.doClick();
    });
    assertNotNull(w[0].hpLayer);
    // At the corner site (1000, 1000) the grid gives back that site's own z, 40.
    assertEquals(40f, w[0].hpLayer.interpolate(1000, 1000), 1e-4);
    float between = w[0].hpLayer.interpolate(250, 250);
    // (250, 250) lies between the site at the origin (10) and the centre (25).
    assertTrue(between > 10 && between < 25, "" + between);
    SwingUtilities.invokeAndWait(() -> w[0].gpButton.doClick());
    // Running the second model leaves hpLayer null.
    assertNull(w[0].hpLayer);
    assertNotNull(w[0].gpLayer);
    assertEquals(25.0, w[0].gpLayer.interpolateAt(500, 500), 1e-6);
    SwingUtilities.invokeAndWait(() -> w[0].qoButton.doClick());
    assertNotNull(w[0].qoLayer);
    // (1000, 0) is the site with z 20.
    assertEquals(20f, w[0].qoLayer.interpolate(1000, 0), 1e-4);
  }
}
