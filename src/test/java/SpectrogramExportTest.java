/*
 * Adds a three-column eikonal grid to a project with no data, exports it as SEG-Y and reads the
 * file back with RandomAccessFile. Its reads are big-endian, so the header and the first sample
 * must be written big-endian.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SpectrogramExport writes one trace per column of the eikonal grid, of slowness resampled in time. */
class SpectrogramExportTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void writesATracePerGridColumn(@TempDir File dir) throws Exception
  {
    AppContext2.getInstance().setCurrentProject("no-such-project");
    EikonalGrid grid = new EikonalGrid(0.0, 100.0, 50.0, 50.0, true, false, 1500.0);
    assertEquals(3, grid.getNx());
    AppContext2.getInstance().addEikonalGrid(grid);
    SpectrogramExport export = new SpectrogramExport();
    export.rangeStart = 0;
    export.rangeEnd = 100;
    export.stepSize = 10;
    export.name = new File(dir, "eikonal.sgy").getPath();
    assertTrue(export.execute());
    RandomAccessFile in = new RandomAccessFile(export.name, "r");
    // Nine traces of ten 4-byte samples make 3600 + 9 * 280 = 6120 bytes.
    assertEquals(3600 + 9 * (240 + 4 * 10), in.length());
    // Byte 3220 is the samples-per-trace short of the binary header.
    in.seek(3200 + 20);
    assertEquals(10, in.readShort());
    in.seek(3600 + 240);
    assertEquals(1000f / 1500f, in.readFloat(), 1e-6);
    in.close();
  }
}
