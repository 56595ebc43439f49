/*
 * Writes a one-file raster series into a temporary folder, loads it, and checks the parsed grid
 * and the first index. It then adds a raster file and checks that buildTable yields null. Error
 * windows opened by failed reads are closed after each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** RasterSeries reads its settings and row positions; its raster files need the string table's (empty) file mode. */
class RasterSeriesTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void loadsTheSeriesAndStopsAtTheRasterFiles(@TempDir File dir) throws Exception
  {
    // the settings' keys and the file suffixes are empty: one file holds the settings (key "") and the positions
    File base = new File(dir, "series");
    Files.writeString(base.toPath(), "=2\n1 0 100.0 200.0\n1 1 150.0 200.0\n");
    RasterSeries s = new RasterSeries();
    s.load(base.getPath());
    assertTrue(s.isLoaded());
    // Grid point (1, 1) comes from the second position line, whose x is 150.0.
    assertEquals(150.0, s.getGrid().getX(1, 1));
    assertEquals(1, s.getFirstIndex());
    // Before any raster file exists, buildTable(2) gives an empty table; after series1 is written,
    // buildTable(1) gives null.
    assertEquals(0, s.buildTable(2).getRowCount());
    Files.writeString(new File(dir, "series1").toPath(), "raster");
    assertNull(s.buildTable(1));
  }
}
