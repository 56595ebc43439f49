/*
 * Builds a transect in a temporary folder and checks that the constructor throws
 * IllegalArgumentException after it has already made the line's folder, which must remain as a
 * directory afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A transect makes its folders, then its page files: their file mode comes from the (empty) string table, so it stops there. */
class TransectTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void pagesNeedTheFileModeOfTheStringTable(@TempDir File dir) throws Exception
  {
    File base = new File(dir, "line1");
    assertThrows(IllegalArgumentException.class, () -> new Transect(base.getPath(), 0, 0, 100, 0, 50, 25));
    assertTrue(base.isDirectory());
  }
}
