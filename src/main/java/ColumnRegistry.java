/*
 * Keeps, for each table name in order of first registration, the column names in the order they
 * were first added; a repeated column is ignored.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The columns that computations added to the project's tables, by table name, for the views that list them.
 */
public class ColumnRegistry
{
    protected LinkedHashMap<String, ArrayList<String>> columns = new LinkedHashMap<String, ArrayList<String>>();

    public void registerColumn(DataTable table, String column) throws Exception
    {
        // Keyed by name, so two tables with the same name share one list.
        ArrayList<String> list = columns.computeIfAbsent(table.getName(), k -> new ArrayList<String>());
        if (!list.contains(column))
            list.add(column);
    }
}
