/*
 * Builds a project from a two-column table with the helpers of FeatureStepsTest and
 * ExternalSorterTest and runs CacheTask directly on the test thread. The test then reads the
 * counts from the primary table. After each test, leftover error windows are closed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CacheTask counts the keys of the project's rows and writes the count of each row's id into the count column. */
class CacheTaskTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void writesTheCountsOfTheKeys(@TempDir File base) throws Exception
  {
    // the string table's column names are empty: key, weight and count column are the column ""; the id column
    // is named after the table (the project)
    DataTable2 t = FeatureStepsTest.table(new String[] { "", "counts" },
      new float[][] { { 2, 2 }, { 2, 3 }, { 3, 5 }, { 0, 2 } });
    ExternalSorterTest.project(base, "counts", t);
    // execute returns true when the task succeeds.
    assertTrue(new CacheTask().execute());
    DataTable rows = AppContext2.getInstance().getPrimaryTable();
    // ids 2, 3, 5, 2: key 2 was counted twice, key 3 once
    int[] expected = { 2, 1, 0, 2 };
    // Column 0 of each primary row holds the count checked here.
    for (int i = 0; i < 4; i++)
      assertEquals(expected[i], rows.getInt(i, 0));
  }
}
