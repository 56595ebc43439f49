// Reads a table of the open project's database for the interpolations.
public class DataLoader
{
    // the rows of the table (all its columns, among them the x, y and value columns named); null without a database
    public static DataTable load(String table, String xColumn, String yColumn, String valueColumn) throws Exception
    {
        DataStore store = AppContext2.getInstance().getDataStore();
        // A missing store and a missing table both give null rather than an empty table, so
        // callers must test for null.
        if (store == null || !store.hasTable(table))
            return null;
        return store.queryRows(table, "", ColumnNames.DEFAULT);
    }
}
