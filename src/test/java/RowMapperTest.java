/*
 * Builds a RowMapper over an empty table and runs transform on a three-row data set whose one
 * integer field holds 4, 4 and 7. It then checks the new table and the rewritten ids. Error
 * windows are closed after each test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** RowMapper builds a unique-entry table: one table row per id pair, and every data set row gets its entry's row value. */
class RowMapperTest
{
  @org.junit.jupiter.api.AfterEach
  void closeErrors() throws Exception
  {
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void oneTableRowPerIdPair() throws Exception
  {
    DataSet ds = new DataSet();
    // the string table's names are empty: the pair fields and the id field are all the field ("", "")
    int key = ds.getSchema().addColumn("", "", DataType.Int);
    // Two rows share the id 4, so only two distinct pairs exist.
    int[] ids = { 4, 4, 7 };
    for (int id : ids)
      ds.addRow().getValues().setInt(key, id);
    DataTable2 table = new DataTable2();
    RowMapper mapper = new RowMapper(table, false);
    mapper.forceAll = true;
    mapper.transform(ds);
    // Rows 0 and 1 both give the pair (4,4), so three rows make two table rows.
    assertEquals(2, table.getRowCount());
    // the pairs (4,4) and (7,7) got the ids 1 and 2; the rows carry them
    assertEquals(1, ds.getRow(1).getValues().getInt(key));
    assertEquals(2, ds.getRow(2).getValues().getInt(key));
  }
}
