/*
 * Provides helpers that other tests use: one closes leftover error windows, and two set up a
 * project whose header table is saved as a binary file in its folder. The checks read the run file
 * ExternalSorter writes under a folder named by joining the two key names. They also confirm that
 * an empty key name stops the sort before any run is written.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ExternalSorter reads the open project's rows and writes them as a run sorted by its two key columns. */
class ExternalSorterTest
{
  // the error logger's windows of the errors a test expects, closed so that later tests find only their own dialogs
  static void closeErrorWindows() throws Exception
  {
    // This runs on the event thread because the windows are Swing components. Only non-modal
    // showing dialogs that contain a JTable are closed, so modal dialogs a test is driving stay
    // open.
    javax.swing.SwingUtilities.invokeAndWait(() -> {
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof javax.swing.JDialog && !((javax.swing.JDialog) w).isModal() && w.isShowing()
          && ProjectLauncherTest.find((javax.swing.JDialog) w, javax.swing.JTable.class, null) != null)
          w.dispose();
    });
  }

  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    closeErrorWindows();
  }

  // a project whose header table has the key columns A and B
  static File project(File base, String name, int[][] rows) throws Exception
  {
    // The base folder is set first, so the project folder resolves under it.
    AppContext.setBaseDir(base.getPath());
    File dir = new File(base, name);
    dir.mkdirs();
    DataTable2 t = new DataTable2();
    int a = t.addColumn("A", DataType.Int), b = t.addColumn("B", DataType.Int);
    for (int[] r : rows)
    {
      int i = t.addRow();
      t.setInt(i, a, r[0]);
      t.setInt(i, b, r[1]);
    }
    // The header file is saved before the project is made current, so it already exists when the
    // project opens.
    t.saveBinary(new File(dir, ImportJob.HEADER_FILE).getPath());
    AppContext2.getInstance().setCurrentProject(name);
    return dir;
  }

  // a project whose header table is the given table
  static File project(File base, String name, DataTable2 t) throws Exception
  {
    AppContext.setBaseDir(base.getPath());
    File dir = new File(base, name);
    dir.mkdirs();
    t.saveBinary(new File(dir, ImportJob.HEADER_FILE).getPath());
    AppContext2.getInstance().setCurrentProject(name);
    return dir;
  }

  @Test
  void rowsAreWrittenSortedByTwoKeys(@TempDir File base) throws Exception
  {
    // The rows (A, B) are (3,0), (1,5), (2,1) and (1,2) at rows 0 to 3. Sorting by A and then by B
    // gives rows 3, 1, 2, 0.
    File dir = project(base, "sort2", new int[][] { { 3, 0 }, { 1, 5 }, { 2, 1 }, { 1, 2 } });
    ExternalSorter sorter = new ExternalSorter("A", "B");
    // the empty string table leaves the merged file's name empty: the sorted run is written, the merge then fails
    assertFalse(sorter.execute());
    // The run folder "AB" joins the two key names, and the first run is block1.
    File block = new File(new File(dir, "AB"), "block1");
    assertTrue(block.isFile());
    RandomAccessFile in = new RandomAccessFile(block, "r");
    // Each record has a fixed size, so record i starts at i × recordSize. Its key, sub key and row
    // index are its first three ints.
    int recordSize = FrameRecord.HEADER_SIZE + 2 * 2;
    assertEquals(4 * recordSize, in.length());
    int[] keys = new int[4], subKeys = new int[4], rows = new int[4];
    for (int i = 0; i < 4; i++)
    {
      in.seek(i * recordSize);
      keys[i] = in.readInt();
      subKeys[i] = in.readInt();
      rows[i] = in.readInt();
    }
    in.close();
    assertArrayEquals(new int[] { 1, 1, 2, 3 }, keys);
    assertArrayEquals(new int[] { 2, 5, 1, 0 }, subKeys);
    assertArrayEquals(new int[] { 3, 1, 2, 0 }, rows);
  }

  @Test
  void anEmptyKeyNameEndsTheRun(@TempDir File base) throws Exception
  {
    File dir = project(base, "sort1", new int[][] { { 1, 1 } });
    // An empty first key with a null second key would name the run folder "", and no block is
    // written there.
    ExternalSorter sorter = new ExternalSorter("", null);
    assertFalse(sorter.execute());
    assertFalse(new File(new File(dir, ""), "block1").isFile());
  }
}
