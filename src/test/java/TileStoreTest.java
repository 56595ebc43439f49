/*
 * Bins five traces into the cells of a TileStore kept in a temporary folder, then walks the cell
 * selection forward and back, checking that it wraps at both ends.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TileStoreTest
{
  @TempDir
  Path dir;

  /** A gather whose header fields all have empty names (the string table is empty), so one field holds the position. */
  static DataSet gather(double... positions) throws Exception
  {
    DataSet ds = new DataSet();
    // The single field carries each trace's position, so it serves for both the x and the y of its
    // cell.
    int key = ds.getSchema().addColumn("", "", DataType.Double);
    for (double p : positions)
    {
      DataRow r = ds.addRow();
      r.getValues().setDouble(key, p);
      r.getSamples().setSamples(new float[] {1, 2, 3}, 3);
      r.getSamples().setSampleInterval(4);
    }
    return ds;
  }

  @Test
  void binsTracesAndSelectsCells() throws Exception
  {
    TileStore store = new TileStore(dir.toString());
    store.reset(100, 1000);
    store.importSamples(gather(0, 90, 210, 20000, 20001));
    assertEquals(4, store.cellCount()); // (0,0) (1,1) (2,2) (200,200); 20001 lies above maxHeight
    assertEquals(200.0, store.cellX(2));
    DataSet view = new DataSet();
    // (190, 180) lies nearest cell 2, at (200, 200).
    assertTrue(store.selectNearest(190, 180, view));
    assertEquals(2, store.currentIndex);
    // From cell 2 the next cell is 3, then the selection wraps to 0; previous from 0 wraps to 3.
    store.selectNext(view);
    assertEquals(3, store.currentIndex);
    store.selectNext(view);
    assertEquals(0, store.currentIndex);
    store.selectPrevious(view);
    assertEquals(3, store.currentIndex);
  }
}
