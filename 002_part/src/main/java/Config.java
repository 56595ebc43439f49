import java.util.ArrayList;
import java.util.HashMap;

// The project's stored configuration: value limits by name, map layers and profile lists from the project's database.
public class Config
{
    public static int singleIteration = 0;

    // the stored limits by name: { minimum, maximum }, and how each is used
    public static HashMap<String, double[]> limits = new HashMap<String, double[]>();
    public static HashMap<String, UsageMode> usage = new HashMap<String, UsageMode>();

    public static void setLimits(String name, double min, double max, UsageMode mode)
    {
        limits.put(name, new double[] { min, max });
        usage.put(name, mode);
    }

    public static void setRange(String name, double min, double max)
    {
        limits.put(name, new double[] { min, max });
    }

    // a map layer of the database table of this name, placed by its first two columns
    public static MapLayer loadLayer(String name) throws Exception
    {
        MapLayer layer = new MapLayer();
        layer.setTitle(name);
        DataStore store = AppContext2.getInstance().getDataStore();
        if (store != null && store.hasTable(name))
        {
            DataTable table = store.queryRows(name, "", ColumnNames.DEFAULT);
            layer.setData(table);
            if (table.getColumnCount() > 1)
            {
                layer.setXColumn(table.getColumnName(0));
                layer.setYColumn(table.getColumnName(1));
            }
        }
        return layer;
    }

    // the layer of a model: the table of the model's name after the layer's
    public static MapLayer loadModelLayer(String name, String model) throws Exception
    {
        return loadLayer(name + model);
    }

    // the names of the database's tables: the profiles a user can pick
    public static ArrayList<String> listProfiles() throws Exception
    {
        return listItems("", "");
    }

    public static ArrayList<String> listConfigs() throws Exception
    {
        return listItems("", "");
    }

    // the names of the database's tables that start with the prefix and end with the suffix
    public static ArrayList<String> listItems(String prefix, String suffix) throws Exception
    {
        ArrayList<String> items = new ArrayList<String>();
        DataStore store = AppContext2.getInstance().getDataStore();
        if (store == null)
            return items;
        for (String name : store.listTables())
            if (name.startsWith(prefix) && name.endsWith(suffix))
                items.add(name);
        return items;
    }

    // the text trimmed; with onlyName, only its letters, digits and underscores; with upperCase, in capitals
    public static String cleanText(String text, boolean onlyName, boolean upperCase)
    {
        String s = text == null ? "" : text.trim();
        if (onlyName)
            s = s.replaceAll("[^A-Za-z0-9_]", "");
        return upperCase ? s.toUpperCase() : s;
    }

    // makes the rows of the grid (X in column 0, Y in column 1) a full lattice of points cellSize apart over their extent
    public static void fillGrid(DataTable grid, double cellSize) throws Exception
    {
        Accumulator x = new Accumulator(), y = new Accumulator();
        for (int r = 0; r < grid.getRowCount(); r++)
        {
            x.add(grid.getDouble(r, 0));
            y.add(grid.getDouble(r, 1));
        }
        grid.setRowCount(0);
        for (double gx = x.getMin(); !x.isEmpty() && gx <= x.getMax(); gx += cellSize)
            for (double gy = y.getMin(); gy <= y.getMax(); gy += cellSize)
            {
                int r = grid.addRow();
                grid.setDouble(r, 0, gx);
                grid.setDouble(r, 1, gy);
            }
    }
}
