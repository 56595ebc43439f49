/*
 * Exports the trend lines of a two-row project to a text file and checks the line count and first
 * line. It then points the output into a folder that does not exist, which must fail.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TrendExporter writes a line per unflagged row of the project and a line per trace of that row's record. */
class TrendExporterTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void writesTheRowsAndTheirRecords(@TempDir File base) throws Exception
  {
    // the string table's column names are empty: time, flag and position columns are all the column ""
    DataTable2 t = FeatureStepsTest.table(new String[] { "", "FieldRecord" }, new float[][] { { 0, 0 }, { 1, 0 } });
    ExternalSorterTest.project(base, "trend", t);
    TrendExporter job = new TrendExporter();
    job.outputPath = new File(base, "trend.txt").getPath();
    job.includeTrend = true;
    assertTrue(job.execute());
    List<String> lines = Files.readAllLines(new File(job.outputPath).toPath());
    // Row 0 is written, and row 1, whose first column is 1, is not; both rows are record 0, so
    // that record adds two trace lines.
    assertEquals(1 + 2, lines.size());
    assertTrue(lines.get(0).startsWith("0 0"));

    job.outputPath = new File(base, "no-such-folder/trend.txt").getPath();
    assertFalse(job.execute());
  }
}
