/*
 * Loads a two-line text file into a new column of a two-row project and checks the column. It then
 * runs again with a missing file, which must fail.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TextSeriesLoader adds the named column to the project's rows, cleared to no-data, while it reads the text file. */
class TextSeriesLoaderTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void addsTheColumnForTheFile(@TempDir File base) throws Exception
  {
    ExternalSorterTest.project(base, "series", new int[][] { { 1, 1 }, { 2, 1 } });
    File text = new File(base, "values.txt");
    Files.writeString(text.toPath(), "1 10\n1 2.5\n");
    TextSeriesLoader loader = new TextSeriesLoader();
    loader.filePath = text.getPath();
    loader.columnName = "Loaded";
    assertTrue(loader.execute());
    DataTable rows = AppContext2.getInstance().getPartConfig().getSource();
    int c = rows.getColumnIndex("Loaded");
    // Row 1 holds the no-data value -9999 in the new column.
    assertEquals(-9999.0f, rows.getFloat(1, c));

    // The same loader is reused, with only the file path changed.
    loader.filePath = new File(base, "missing.txt").getPath();
    assertFalse(loader.execute());
  }
}
