/*
 * Creates a project with a one-column, two-row header table and listens on the event bus for
 * Eikonal2DModelUpdated. It then runs the solver for two iterations. The posted source must be a
 * DataTable, and the model's speed ends at 1000.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** EikonalSolver runs its iterations over the project's links and posts the fitted model. */
class EikonalSolverTest
{
  /**
   * Closes the error windows the run opens, so a later test's window lookups do not find them.
   */
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void postsTheFittedModel(@TempDir File base) throws Exception
  {
    DataTable2 t = FeatureStepsTest.table(new String[] { "" }, new float[][] { { 0 }, { 0 } });
    ExternalSorterTest.project(base, "eikonal", t);
    Object[] posted = new Object[1];
    // The listener is added before execute, so it catches the notice posted during the run.
    EventBus.getInstance().addListener((notice, source, data) -> {
      if (notice == Notice.Eikonal2DModelUpdated)
        posted[0] = source;
    });
    EikonalSolver job = new EikonalSolver();
    job.iterationCount = 2;
    assertTrue(job.execute());
    assertTrue(posted[0] instanceof DataTable);
    assertEquals(1000f, job.model.speed);
  }
}
