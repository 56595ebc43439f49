// The state a TableSettingsPanel edits: its upper and lower tables, the datum mode and its values, and the key
// of the settings range that the page's commit sets.
public class TableState
{
    public DataTable upperData;
    public DataTable lowerData;
    public DepthMode mode = DepthMode.FixedElevation;
    public double length = 200.0;
    public double depth = 200.0;
    public double offset = 0.0;
    public double elevation = 0.0;
    public String key = "";

    // both tables are the open project's trace header table
    public TableState(DataTable2 table)
    {
        // Both fields start as the same object, so edits made through one show through the other
        // until either field is reassigned.
        upperData = table;
        lowerData = table;
    }
}
