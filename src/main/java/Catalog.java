/*
 * Answers from the open project's DataStore: an empty list when there is none, its tables when
 * source is null, empty or not a table.
 */
import java.util.ArrayList;

// The names the open project's database offers: the columns of a table, or, for no table, the tables.
public class Catalog
{
    public ArrayList<String> getNames(String source) throws Exception
    {
        DataStore store = AppContext2.getInstance().getDataStore();
        if (store == null)
            return new ArrayList<String>();
        if (source == null || source.isEmpty() || !store.hasTable(source))
            return store.listTables();
        return store.listColumns(source);
    }
}
