import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** GridData writes a layer's grid to a file and reads it back; a file of another layer version is refused,
 * and a save that can't write says so. */
class GridDataTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void gridIsWrittenAndReadBack(@TempDir File dir) throws Exception
  {
    LayerBase layer = new LayerBase();
    layer.width = 3;
    GridData grid = new GridData(layer);
    grid.rows = 1;
    grid.cols = 3;
    grid.originX = 250.0;
    grid.cellSize = 12.5;
    grid.values = new float[] { 1.5f, -9999f, 3f };
    File f = new File(dir, "grid.bin");
    RandomAccessFile out = new RandomAccessFile(f, "rw");
    grid.save(out);
    out.close();

    GridData back = new GridData(layer);
    RandomAccessFile in = new RandomAccessFile(f, "r");
    back.load(in);
    in.close();
    assertEquals(3, back.cols);
    assertEquals(250.0, back.originX);
    assertEquals(12.5, back.cellSize);
    assertArrayEquals(grid.values, back.values);

    layer.version = 1;
    RandomAccessFile again = new RandomAccessFile(f, "r");
    assertThrows(Exception.class, () -> new GridData(layer).load(again));
    // a file opened for reading only: the save says it failed
    assertThrows(Exception.class, () -> grid.save(again));
    again.close();
  }
}
