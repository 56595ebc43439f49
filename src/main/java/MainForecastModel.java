/*
 * One shared instance holds two tables and two name-to-number maps. load replaces both tables with
 * query results from the project's data store and names them after the query, and commit reloads
 * by those names. The values, the initial values and the high-limit flag are kept apart and are
 * not touched by load or commit.
 */
import java.util.HashMap;

/**
 * The forecast model: its two tables (read from the project's database by their names), whether it uses the
 * higher limit, and its parameter values with their initial values.
 */
public class MainForecastModel
{
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final MainForecastModel instance = new MainForecastModel();

    protected DataTable primaryTable = new DataTable2();
    protected DataTable secondaryTable = new DataTable2();
    protected boolean highLimit = false;
    protected HashMap<String, Double> values = new HashMap<String, Double>();
    protected HashMap<String, Double> initialValues = new HashMap<String, Double>();

    public static MainForecastModel getInstance()
    {
        return instance;
    }

    // reads the two tables of these names from the open project's database
    public void load(String primaryName, String secondaryName) throws Exception
    {
        DataStore ds = AppContext2.getInstance().getDataStore();
        primaryTable = ds.queryRows(primaryName, "", 0);
        // The name is stored so that commit can reload the same table.
        primaryTable.setName(primaryName);
        // If this query fails, the primary table is already replaced while the secondary one keeps
        // its old contents.
        secondaryTable = ds.queryRows(secondaryName, "", 0);
        secondaryTable.setName(secondaryName);
    }

    public DataTable getPrimaryTable()
    {
        return primaryTable;
    }

    public DataTable getSecondaryTable()
    {
        return secondaryTable;
    }

    public boolean usesHighLimit()
    {
        return highLimit;
    }

    public void setHighLimit(boolean on)
    {
        highLimit = on;
    }

    public void setValue(String name, double value)
    {
        values.put(name, value);
    }

    public double getValue(String name)
    {
        // A missing name reads as 0.0, the same as a stored zero.
        return values.getOrDefault(name, 0.0);
    }

    public void setInitialValue(String name, double value)
    {
        initialValues.put(name, value);
    }

    public double getInitialValue(String name)
    {
        // Like getValue, a missing name reads as 0.0.
        return initialValues.getOrDefault(name, 0.0);
    }

    // reads both tables again, so that the model holds what the database now has
    public void commit() throws Exception
    {
        load(primaryTable.getName(), secondaryTable.getName());
    }
}
