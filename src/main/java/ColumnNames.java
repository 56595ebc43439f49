// The names of the numbered result columns that the screens read and write, and the row offset a full query starts at.
public class ColumnNames
{
    // the row offset of a query that returns its rows from the first
    public static final int DEFAULT = 0;

    public static String get(int index)
    {
        // Each name is the word plus the decimal index with no separator: get(3) gives "column3",
        // and get(-1) gives "column-1".
        return "column" + index;
    }

    /**
     * Every name below follows the same pattern: horizonName(0) gives "horizon0", the first table
     * that Config.sampleGrid looks for.
     */
    public static String horizonName(int index)
    {
        return "horizon" + index;
    }

    public static String valueName(int index)
    {
        return "value" + index;
    }

    public static String depthColumn(int index)
    {
        return "depth" + index;
    }

    public static String velocityColumn(int index)
    {
        return "velocity" + index;
    }

    public static String boundColumn(int index)
    {
        return "bound" + index;
    }

    public static String forecastColumn(int index)
    {
        return "forecast" + index;
    }

    public static String lowerColumn(int index)
    {
        return "lower" + index;
    }

    public static String upperColumn(int index)
    {
        return "upper" + index;
    }

    public static String interceptColumn(int index)
    {
        return "intercept" + index;
    }

    public static String slopeColumn(int index)
    {
        return "slope" + index;
    }

    public static String orderColumn(int index)
    {
        return "order" + index;
    }

    public static String lagColumn(int index)
    {
        return "lag" + index;
    }

    public static String firstRowLabel(int index)
    {
        // Row labels put a space before the number: firstRowLabel(2) gives "first 2".
        return "first " + index;
    }

    public static String secondRowLabel(int index)
    {
        return "second " + index;
    }

    public static String thirdRowLabel(int index)
    {
        return "third " + index;
    }

    // the factor of a scale given as text: its number, or 1 when it holds none
    public static double scaleOf(String text)
    {
        try
        {
            // Leading and trailing spaces are ignored: " 2.5 " gives 2.5, and "1e3" gives 1000.
            return Double.parseDouble(text.trim());
        }
        catch (Exception e)
        {
            // Non-numeric text and null both land here, null through trim, and both mean a factor
            // of 1.
            return 1.0;
        }
    }
}
