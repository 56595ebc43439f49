// Smooths a curve: each point's value (second column) becomes the mean of the values of the points whose
// position (first column) lies within half the width of its own.
public class CurveProcessor
{
    /**
     * The full window: a point's neighbours lie within ±width/2, ±20 by default.
     */
    protected double width = 40.0;
    protected DataSet input;

    public void setWidth(double width)
    {
        this.width = width;
    }

    public void setInput(DataSet input)
    {
        this.input = input;
    }

    // the smoothed curve of the column given (as value column: 1 + column)
    public DataSet compute(int column) throws Exception
    {
        DataSet out = new DataSet();
        if (input == null)
            return out;
        input.copyTo(out);
        // A new empty list, so out keeps the copied fields but none of input's rows, and rows
        // added below never reach input.
        out.rows = new java.util.ArrayList<DataRow>();
        // The value column: compute(0) smooths column 1.
        int v = 1 + column;
        for (int i = 0; i < input.getRowCount(); i++)
        {
            double x = input.getRow(i).getValues().getDouble(0), sum = 0;
            int count = 0;
            for (int j = 0; j < input.getRowCount(); j++)
            {
                CellWriter r = input.getRow(j).getValues();
                // Each point counts itself, so count is at least 1; positions 0, 10, 50 with
                // values 2, 4, 9 and width 40 give 3, 3 and 9.
                if (Math.abs(r.getDouble(0) - x) <= width / 2)
                {
                    sum += r.getDouble(v);
                    count++;
                }
            }
            DataRow row = out.addRow();
            row.getValues().setDouble(0, x);
            row.getValues().setDouble(v, sum / Math.max(1, count));
        }
        return out;
    }
}
