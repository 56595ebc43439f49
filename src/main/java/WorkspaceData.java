/*
 * Holds one loaded table, its path and an integer mode that picks the x column. load chooses the
 * reader by file extension. It swaps in the new table only after the read returns, so a read that
 * throws keeps the old table and path. getSeries turns the rows into a two-column x/y DataSet for
 * plotting, and its result is empty when there is nothing to read.
 */
import java.util.ArrayList;

// The data file a workspace works on: a table of the program's own formats (binary .bin or XML), and the mode
// that chooses its column drawn along x.
public class WorkspaceData
{
    protected DataTable2 table = new DataTable2();
    protected int mode = 0;
    protected String path = "";

    // reads a table file (.bin or .xml); any other file leaves the workspace without data
    public void load(String path) throws Exception
    {
        // Reading into a fresh table means that a read that throws leaves the current table and
        // path untouched.
        DataTable2 t = new DataTable2();
        String lower = path.toLowerCase();
        if (lower.endsWith(".bin"))
            t.loadBinary(path);
        else if (lower.endsWith(".xml"))
            t.load(path);
        // For any other extension the empty table still replaces the old one, and the path is
        // still recorded.
        table = t;
        this.path = path;
    }

    public boolean hasData()
    {
        // A table with columns but no rows, or rows but no columns, counts as no data.
        return table.getRowCount() > 0 && table.getColumnCount() > 0;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }

    public DataTable2 getTable()
    {
        return table;
    }

    public String getPath()
    {
        return path;
    }

    // the rows as (x, y) points: x from the mode's column, y from the column given; empty without data
    public DataSet getSeries(int column) throws Exception
    {
        DataSet data = new DataSet();
        // Both columns are added before the checks below, so even an empty result carries the x
        // and y columns.
        int x = data.getSchema().addColumn("", "x", DataType.Double);
        int y = data.getSchema().addColumn("", "y", DataType.Double);
        if (!hasData() || column < 0 || column >= table.getColumnCount())
            return data;
        // A mode past the last column is clamped: mode 5 on a three-column table reads x from
        // column 2.
        int xColumn = Math.min(mode, table.getColumnCount() - 1);
        for (int i = 0; i < table.getRowCount(); i++)
        {
            CellWriter row = data.addRow().getValues();
            row.setDouble(x, table.getDouble(i, xColumn));
            row.setDouble(y, table.getDouble(i, column));
        }
        return data;
    }

    public ArrayList<String> getColumnNames()
    {
        return table.getColumnNames();
    }
}
