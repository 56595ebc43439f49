/*
 * Builds a two-row project and checks that selectNearestSamples fills the given DataSet only with
 * rows within the distance of the point. A fresh DataSet is passed on the second call so its count
 * does not include the first call's rows.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NearestSamples collects the project rows whose midpoint lies within the distance of a point into the data set. */
class NearestSamplesTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void collectsTheRowsNearThePoint(@TempDir File base) throws Exception
  {
    // the string table's column names are empty: ids, positions and flags are all the column ""
    ExternalSorterTest.project(base, "near", FeatureStepsTest.table(new String[] { "", "n" }, new float[][] { { 0, 1 }, { 0, 2 } }));
    DataSet found = new DataSet();
    // Both rows take their positions from the "" column, which holds 0, so both lie at (0, 0),
    // inside distance 10 of the point.
    NearestSamples.selectNearestSamples(found, 0, 0, 10, 5);
    assertEquals(2, found.getRowCount());
    // The point (100, 100) is about 141 from (0, 0), well beyond 10, so nothing is collected.
    NearestSamples.selectNearestSamples(found = new DataSet(), 100, 100, 10, 5);
    assertEquals(0, found.getRowCount());
  }
}
