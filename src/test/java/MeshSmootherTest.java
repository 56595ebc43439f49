/*
 * Sets up a project whose primary table has two rows of zeros, runs MeshSmoother with Term as its
 * target column and reads the value written into row 1. Any error windows left open are closed
 * after the test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** MeshSmoother solves per-node terms over the project's links and writes them into the target column of its rows. */
class MeshSmootherTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void writesTheNodeTermsIntoTheTargetColumn(@TempDir File base) throws Exception
  {
    // the string table's column names are empty: the rows carry their node id, link value and weight under ""
    DataTable2 t = FeatureStepsTest.table(new String[] { "" }, new float[][] { { 0 }, { 0 } });
    ExternalSorterTest.project(base, "mesh", t);
    MeshSmoother job = new MeshSmoother();
    job.targetColumn = "Term";
    assertTrue(job.execute());
    DataTable rows = AppContext2.getInstance().getPrimaryTable();
    // With every input zero, the written term is 0.
    assertEquals(0.0, rows.getDouble(1, rows.getColumnIndex("Term")));
  }
}
