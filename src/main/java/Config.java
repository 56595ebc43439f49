/*
 * Static helpers and shared static state for the project's stored settings. limits and usage are
 * global maps filled by setLimits and setRange. The loaders fetch tables from the DataStore held
 * by AppContext2, and without a store they do nothing or return empty results. loadGrid fills a
 * grid by nearest point, sampleGrid adds interpolated surface values to a profile, fillGrid
 * rebuilds a table as a regular lattice, and apply reads grid settings into a Calculator.
 */
import java.util.ArrayList;
import java.util.HashMap;

// The project's stored configuration: value limits by name, map layers and profile lists from the project's database.
public class Config
{
    public static int singleIteration = 0;

    // the stored limits by name: { minimum, maximum }, and how each is used
    public static HashMap<String, double[]> limits = new HashMap<String, double[]>();
    /**
     * setRange updates only limits, so a name keeps the mode its last setLimits gave it, or has
     * none.
     */
    public static HashMap<String, UsageMode> usage = new HashMap<String, UsageMode>();

    public static void setLimits(String name, double min, double max, UsageMode mode)
    {
        // Each call stores a new two-element array, replacing any earlier entry for the name.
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
        // Without a store or table, the layer has only its title; a one-column table gets data but
        // no axis columns.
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
        // The names are joined with no separator: name "depth" and model "A" read table "depthA".
        return loadLayer(name + model);
    }

    // the names of the database's tables: the profiles a user can pick
    public static ArrayList<String> listProfiles() throws Exception
    {
        // listProfiles and listConfigs pass the same prefix and suffix, so they return the same
        // list.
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

    // the surface of the database table of this name (x, y, value in its first three columns) on a grid of
    // rows x columns nodes over the table's extent, each node taking the value of the nearest point; a table
    // that is not there gives a grid of zeros
    public static SurfaceGrid loadGrid(double rows, double columns, String name, boolean required) throws Exception
    {
        DataStore store = AppContext2.getInstance().getDataStore();
        DataTable t = store != null && store.hasTable(name) ? store.queryRows(name, "", ColumnNames.DEFAULT) : null;
        // A missing table, or one with fewer than three columns, counts as having no points.
        int n = t == null || t.getColumnCount() < 3 ? 0 : t.getRowCount();
        double xMin = 0, xMax = 0, yMin = 0, yMax = 0;
        for (int i = 0; i < n; i++)
        {
            double x = t.getDouble(i, 0), y = t.getDouble(i, 1);
            // The first row sets the extent and later rows widen it; with no rows it stays 0..0.
            xMin = i == 0 ? x : Math.min(xMin, x);
            xMax = i == 0 ? x : Math.max(xMax, x);
            yMin = i == 0 ? y : Math.min(yMin, y);
            yMax = i == 0 ? y : Math.max(yMax, y);
        }
        // Counts are truncated: 10.7 rows gives 10.
        int nr = (int)rows, nc = (int)columns;
        // The step passed with the rows is the x extent over nr − 1, and the step passed with the
        // columns is the y extent over nc − 1. For example, x from 0 to 100 on 11 rows gives 10; a
        // single node divides by 1.
        SurfaceGrid grid = new SurfaceGrid(nr, nc, xMin, yMin, (xMax - xMin) / Math.max(nr - 1, 1), (yMax - yMin) / Math.max(nc - 1, 1));
        grid.name = name;
        float[][] v = grid.getValues();
        // Every node scans all points, so the work grows as rows × columns × points; with no
        // points, no value is written.
        for (int r = 0; r < nr && n > 0; r++)
            for (int c = 0; c < nc; c++)
            {
                double best = Double.MAX_VALUE;
                for (int i = 0; i < n; i++)
                {
                    double ddx = t.getDouble(i, 0) - grid.getX(r, c), ddy = t.getDouble(i, 1) - grid.getY(r, c);
                    double d = ddx * ddx + ddy * ddy;
                    // The strict comparison keeps the first of several equally near points.
                    if (d < best)
                    {
                        best = d;
                        v[r][c] = (float)t.getDouble(i, 2);
                    }
                }
            }
        return grid;
    }

    // the surfaces a profile is sampled on: the database tables horizonName(0), horizonName(1), ...
    public static final int MAX_SURFACES = 10;

    // Adds to the profile (its first two columns the x and y of its points) one column a surface that the
    // database holds (x, y, value in the first three columns of its table), with the surface's value at each
    // point, taken from the surface gridded in gridSize cells across its extent.
    public static void sampleGrid(DataTable profile, double gridSize) throws Exception
    {
        DataStore store = AppContext2.getInstance().getDataStore();
        if (store == null || profile.getColumnCount() < 2)
            return;
        // Tables horizon0 to horizon9 are tried in turn; missing ones are skipped, so gaps are
        // allowed.
        for (int s = 0; s < MAX_SURFACES; s++)
        {
            String name = ColumnNames.horizonName(s);
            if (!store.hasTable(name))
                continue;
            DataTable t = store.queryRows(name, "", ColumnNames.DEFAULT);
            // A surface with fewer than three columns or no rows adds no column.
            if (t.getColumnCount() < 3 || t.getRowCount() < 1)
                continue;
            double[] x = new double[t.getRowCount()], y = new double[x.length], v = new double[x.length];
            double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
            for (int r = 0; r < x.length; r++)
            {
                x[r] = t.getDouble(r, 0);
                y[r] = t.getDouble(r, 1);
                v[r] = t.getDouble(r, 2);
                x0 = Math.min(x0, x[r]);
                x1 = Math.max(x1, x[r]);
                y0 = Math.min(y0, y[r]);
                y1 = Math.max(y1, y[r]);
            }
            IdwInterpolator surface = new IdwInterpolator();
            surface.setData(x, y, v);
            surface.useCache = true;
            // The value passed is the larger extent over gridSize, with gridSize at least 1 and
            // the result at least 1e-9. Extents of 2000 by 1000 with gridSize 100 give 20; a
            // single point gives 1e-9.
            surface.compute(0.0, Math.max(Math.max(x1 - x0, y1 - y0) / Math.max(gridSize, 1.0), 1e-9), true);
            int column = profile.addColumn(name, DataType.Double);
            for (int r = 0; r < profile.getRowCount(); r++)
                profile.setDouble(r, column, surface.interpolate(profile.getDouble(r, 0), profile.getDouble(r, 1)));
        }
    }

    // makes the rows of the grid (X in column 0, Y in column 1) a full lattice of points cellSize apart over their extent
    public static void fillGrid(DataTable grid, double cellSize) throws Exception
    {
        DataRange x = new DataRange(), y = new DataRange();
        for (int r = 0; r < grid.getRowCount(); r++)
        {
            x.add(grid.getDouble(r, 0));
            y.add(grid.getDouble(r, 1));
        }
        // The rows are cleared only after their extent has been read, because the extent comes
        // from them.
        grid.setRowCount(0);
        // cellSize must be above zero for the loops to end. With x from 0 to 25 and cellSize 10, x
        // takes 0, 10 and 20, and y works the same way, giving one row per pair.
        for (double gx = x.getMin(); !x.isEmpty() && gx <= x.getMax(); gx += cellSize)
            for (double gy = y.getMin(); gy <= y.getMax(); gy += cellSize)
            {
                int r = grid.addRow();
                grid.setDouble(r, 0, gx);
                grid.setDouble(r, 1, gy);
            }
    }

    // the bin grid's origin and azimuth from the settings (those not set keep their values)
    public static void apply(Calculator calculator)
    {
        calculator.originX = Settings.getDouble("grid.originX", calculator.originX);
        calculator.originY = Settings.getDouble("grid.originY", calculator.originY);
        calculator.angle = Settings.getDouble("grid.angle", calculator.angle);
    }
}
