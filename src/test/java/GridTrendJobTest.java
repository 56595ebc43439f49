/*
 * Runs GridTrendJob on projects built with ExternalSorterTest.project and counts the profiles the
 * chart holds afterwards. A project with many rows in one cell yields one profile, and a project
 * with a single row makes execute return false.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** GridTrendJob bins the project's point values by depth in each map cell and draws a profile per full cell. */
class GridTrendJobTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void drawsAProfileForAFullCell(@TempDir File base) throws Exception
  {
    // the value column is named by the setting under the (empty) key of the string table
    String column = Settings.getString("", "");
    int n = 3100;
    float[][] rows = new float[n][];
    for (int i = 0; i < n; i++)
      rows[i] = new float[] { 2000 + 10 * (i % 3), 100, 200, 500 + 1000 * (i % 3) };
    ExternalSorterTest.project(base, "trend", FeatureStepsTest.table(new String[] { column, "CdpX", "CdpY", "Offset" }, rows));
    // The chart is shared, so it is cleared first and the count starts at zero.
    AppContext2.getInstance().getChart().clear();
    GridTrendJob job = new GridTrendJob();
    assertTrue(job.execute());
    assertEquals(1, AppContext2.getInstance().getChart().getProfileCount());

    // The second project replaces the first and holds one row.
    ExternalSorterTest.project(base, "few", FeatureStepsTest.table(new String[] { column, "CdpX", "CdpY", "Offset" }, new float[][] { { 1, 0, 0, 0 } }));
    assertFalse(new GridTrendJob().execute());
  }
}
