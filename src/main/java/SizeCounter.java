// Gathers the rows of data sets into a table (the fields of the table's group) and keeps the count, minimum,
// maximum and mean of each of its columns.
public class SizeCounter
{
    /**
     * Receives every row; its columns are only those of schema fields whose group equals the
     * table's name.
     */
    protected DataTable table;
    protected long count = 0;
    /**
     * Schema indexes of those fields, set from the first data set added and used for every later
     * set.
     */
    protected int[] keys;
    protected double[] min, max, sum;

    public SizeCounter(DataTable table)
    {
        this.table = table;
    }

    public long getCount()
    {
        return count;
    }

    public void add(DataSet data) throws Exception
    {
        Metadata m = data.getSchema();
        // Columns are added to the table only on the first call.
        if (keys == null)
        {
            int n = 0;
            keys = new int[m.size()];
            for (int k = 0; k < m.size(); ++k)
                if (m.groups.get(k).equals(table.getName()))
                {
                    table.addColumn(m.names.get(k), m.types.get(k));
                    keys[n++] = k;
                }
            // Trimmed to the n matching fields, so table column c holds schema field keys[c].
            keys = java.util.Arrays.copyOf(keys, n);
            min = new double[n];
            max = new double[n];
            sum = new double[n];
            // Starting at the opposite extremes makes the first row set both min and max.
            java.util.Arrays.fill(min, Double.MAX_VALUE);
            java.util.Arrays.fill(max, -Double.MAX_VALUE);
        }
        for (int r = 0; r < data.getRowCount(); ++r)
        {
            CellWriter values = data.getRow(r).getValues();
            int row = table.addRow();
            for (int c = 0; c < keys.length; ++c)
            {
                double v = values.getDouble(keys[c]);
                table.setDouble(row, c, v);
                min[c] = Math.min(min[c], v);
                max[c] = Math.max(max[c], v);
                sum[c] += v;
            }
            ++count;
        }
    }

    // The statistics: the table's columns, with rows count, minimum, maximum and mean.
    public DataTable getTable() throws Exception
    {
        DataTable2 stats = new DataTable2();
        stats.setName(table.getName());
        // keys stays null until add has run, so with no data the stats table has no columns.
        for (int c = 0; keys != null && c < keys.length; ++c)
            stats.addColumn(table.getColumnName(c), DataType.Double);
        // Rows 0 to 3 hold count, minimum, maximum and mean, and stay unset when count is zero.
        for (int r = 0; r < 4; ++r)
            stats.addRow();
        for (int c = 0; keys != null && c < keys.length && count > 0; ++c)
        {
            stats.setDouble(0, c, count);
            stats.setDouble(1, c, min[c]);
            stats.setDouble(2, c, max[c]);
            // Example: values 2, 4 and 9 give count 3, min 2, max 9 and mean 5.
            stats.setDouble(3, c, sum[c] / count);
        }
        return stats;
    }
}
