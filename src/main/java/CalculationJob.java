/*
 * Bins the workspace table by its x column and stores the binned means as a new table. run copies
 * the table, applies the diagram level times, splits the x range from start to min(end, limit)
 * into windows of step and, for each window holding rows, adds one row of column means to result.
 * The result is handed to the project's DataStore under its name; failure sets errorMessage and
 * failed and returns false.
 */
import java.util.ArrayList;

// Stacks the workspace's data into windows of its x column (the mode's column): the rows are passed through the
// processing chain level times, then every window of step from start to end (at most limit) gets one row holding the
// mean of each column over the rows inside it. The result goes into the project's database under the target name,
// or, without a target, under the source name and the level.
public class CalculationJob extends Task
{
    public WorkspaceData data;
    public DiagramModel model;
    public int level = 1;
    public boolean useTarget = false;
    public String sourceName = "";
    public String targetName = "";
    public int step = 100;
    public int start = 0;
    public int end = 7000;
    public int limit = 7000;

    public DataTable2 result;

    public CalculationJob()
    {
        name = "CalculationJob";
        runAsync = false;
        cancellable = true;
    }

    @Override
    public boolean run(TaskProgressListener progress)
    {
        try
        {
            DataSet rows = new DataSet();
            data.getTable().copyTo(rows);
            for (int l = 0; l < level && model != null; l++)
                rows = model.process(rows);
            ArrayList<String> names = new ArrayList<String>();
            for (int c = 0; c < data.getTable().getColumnCount(); c++)
                names.add(data.getTable().getColumnName(c));
            // The mode is capped at the last column index, so a mode past the table's width bins
            // by the last column.
            int xColumn = Math.min(data.getMode(), names.size() - 1);
            double last = Math.min(end, limit);
            result = new DataTable2();
            // Without a target, source "shots" at level 2 gives "shots_2".
            result.setName(useTarget ? targetName : sourceName + "_" + level);
            for (String n : names)
                result.addColumn(n, DataType.Double);
            // Example: start 0, last 7000 and step 100 give 70 windows; a range of 0..50 still
            // gives 1 window.
            int windows = Math.max(1, (int)Math.ceil((last - start) / (double)step));
            for (int w = 0; w < windows && !cancelled; w++)
            {
                // Windows are half-open [lo, hi): x = 100 falls in the second window of step 100,
                // not the first, and the last window is clipped to last.
                double lo = start + (double)w * step, hi = Math.min(lo + step, last);
                double[] sum = new double[names.size()];
                int count = 0;
                for (int i = 0; i < rows.getRowCount(); i++)
                {
                    CellWriter row = rows.getRow(i).getValues();
                    double x = row.getDouble(xColumn);
                    if (x < lo || x >= hi)
                        continue;
                    // Every column is averaged, the x column included, so each result row carries
                    // the mean x of its window.
                    for (int c = 0; c < sum.length; c++)
                        sum[c] += row.getDouble(c);
                    count++;
                }
                // Empty windows add no row, so the result may have fewer rows than there are
                // windows.
                if (count > 0)
                {
                    int r = result.addRow();
                    for (int c = 0; c < sum.length; c++)
                        result.setDouble(r, c, sum[c] / count);
                }
                // Progress runs from 100 / windows up to 100 percent; a cancel stops the loop
                // between windows, and the rows made so far are still stored.
                progress.setProgress(100.0 * (w + 1) / windows);
            }
            DataStore store = AppContext2.getInstance().getDataStore();
            if (store != null)
                store.setName(result, result.getName());
            return true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            // String.valueOf turns a null message into the text "null" rather than leaving
            // errorMessage null.
            errorMessage = String.valueOf(e.getMessage());
        }
        failed = true;
        return false;
    }
}
