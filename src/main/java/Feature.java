/**
 * A step that a processing run applies to each row of a table in turn (a row filter, a value lookup).
 * applyTo runs it over a table: it sets the current row, its record and its position (the value of the named
 * column), then calls apply(). The static flags are guards that stay false.
 */
public abstract class Feature
{
    public static boolean controlFlag = false;
    public static boolean flag = false;
    public static boolean fallThrough = false;

    // the table worked on and the current row; the tables of the rules and their rows
    protected DataTable dataTable;
    protected int rowIndex;
    protected DataTable auxTable, lookupTable;
    protected int sourceRow, lookupRow;

    // the current row as a trace header record (Lookup's fields), its position and value, the search range
    protected CellWriter record = new DoubleColumn("", DataType.Double);
    protected double position, range, currentValue;

    // matches counted for the row and the active filters
    protected int count;
    protected boolean filterFirst, filterSecond, filterThird;
    protected boolean firstActive, secondActive, thirdActive;

    // the row's map position and geographic position
    protected double gridX, gridY, longitude, latitude;

    protected Detector detector = new Detector();
    protected ProgressListener listener;

    public abstract void reset() throws Exception;

    public abstract void apply() throws Exception;

    // runs the step over every row of the table; column names the row's position
    public void applyTo(DataTable table, String column) throws Exception
    {
        dataTable = table;
        // Only filled when unset, so tables set earlier are kept, and the first table given stays
        // for later calls.
        if (auxTable == null) auxTable = table;
        if (lookupTable == null) lookupTable = table;
        int positionColumn = table.getColumnIndex(column);
        int[] fields = new int[Lookup.FIELDS.length];
        for (int i = 0; i < fields.length; ++i)
            fields[i] = table.getColumnIndex(Lookup.FIELDS[i]);
        // Called after the tables are set and before the first row, so reset can read them.
        reset();
        for (int i = 0; i < table.getRowCount(); ++i)
        {
            // All three row indices hold the current row while apply runs.
            rowIndex = sourceRow = lookupRow = i;
            for (int f = 0; f < fields.length; ++f)
                record.setDouble(f, fields[f] < 0 ? -9999 : table.getDouble(i, fields[f]));
            // Without the named column the row number is the position, so row 3 gives 3.0;
            // currentValue starts equal to position.
            position = currentValue = positionColumn < 0 ? i : table.getDouble(i, positionColumn);
            apply();
        }
    }
}
