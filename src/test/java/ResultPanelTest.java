/*
 * Stores three tables in a fresh project, runs the panel's search on the event thread, and then
 * browses the results into one detail DataSet. Table C has no rows, and the search is expected to
 * list only A and B.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** ResultPanel's search lists the stored results; browsing a row loads that result into a DataSet. */
class ResultPanelTest
{
  @Test
  void searchAndBrowseLoadTheStoredResults() throws Exception
  {
    DataStore store = DataStoreTest.openProject();
    store.setName(DataStoreTest.table("a", new String[] { "X" }, new double[][] { { 1 }, { 2 }, { 3 } }), "A");
    store.setName(DataStoreTest.table("b", new String[] { "X", "Y" }, new double[][] { { 1, 2 } }), "B");
    store.setName(DataStoreTest.table("c", new String[] { "X" }, new double[0][]), "C");
    ResultPanel[] p = new ResultPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      p[0] = new ResultPanel(true, false);
      // The panel is built and searched on the event thread, like every Swing call in this test.
      p[0].startButton.doClick();
    });
    assertEquals(2, p[0].table.getTable().getRowCount());
    // The first listed result, A, loads with its three rows.
    DataSet loaded = p[0].getDetailData();
    assertTrue(loaded.isLoaded());
    assertEquals(3, loaded.getRowCount());
    SwingUtilities.invokeAndWait(() -> p[0].nextButton.doClick());
    // Next reloads the same DataSet object with B, which has one row and two columns.
    assertEquals(1, loaded.getRowCount());
    assertEquals(2, loaded.getSchema().size());
  }
}
