/*
 * Sets up a project whose header table has one column and no rows. It stores two horizon tables
 * and two value tables, each of two points at one fixed depth or value. It then runs ContourPlot
 * on a 2 by 3 grid and reads the trace file it writes. That file is a 3600-byte header followed,
 * for each grid node, by a 240-byte trace header and one float per level.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ContourPlot builds the layered model from the project's surfaces as a trace file: one trace of levels per grid node. */
class ContourPlotTest
{
  /**
   * Closes the error windows the job opens, so they cannot be found by a later test's lookups.
   */
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void writesATracePerNode(@TempDir File base) throws Exception
  {
    File dir = ExternalSorterTest.project(base, "contour", FeatureStepsTest.table(new String[] { "A" }, new float[0][]));
    DataStore store = AppContext2.getInstance().getDataStore();
    // The horizons lie at -20 and -100 and the values are 1500 and 2500. Level i lies at depth 10
    // i, so level 3 (30) falls between the horizons and level 12 (120) falls below the deeper one.
    String[] names = { ColumnNames.horizonName(0), ColumnNames.horizonName(1), ColumnNames.valueName(0), ColumnNames.valueName(1) };
    float[] z = { -20, -100, 1500, 2500 };
    for (int s = 0; s < names.length; s++)
      store.setName(FeatureStepsTest.table(new String[] { "X", "Y", "Z" }, new float[][] { { 0, 0, z[s] }, { 100, 50, z[s] } }), names[s]);
    ContourPlot job = new ContourPlot();
    job.baseHeight = 2;
    job.baseWidth = 3;
    assertTrue(job.execute());
    // levels from the base (0) down by 10 to below the deepest horizon: 5 + 100 / 10
    int levels = 15;
    RandomAccessFile in = new RandomAccessFile(new File(dir, "contour"), "r");
    // A 2 by 3 grid gives 6 nodes of 240 + 4 × 15 = 300 bytes each, so the file is 3600 + 1800 =
    // 5400 bytes.
    assertEquals(3600 + 6 * (240 + 4 * levels), in.length());
    in.seek(3600 + 240);
    // The first sample of the first trace, level 0, holds 10000.
    assertEquals(10000f, in.readFloat());
    in.seek(3600 + 240 + 4 * 3);
    assertEquals(1500f, in.readFloat());
    in.seek(3600 + 240 + 4 * 12);
    assertEquals(2500f, in.readFloat());
    in.close();
  }
}
