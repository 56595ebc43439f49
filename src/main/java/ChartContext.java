// Context of a chart settings owner: the data set its settings are attached to, and its guard flags.
public class ChartContext
{
    public static boolean breakLoops;
    public static boolean debugMode;

    /**
     * The constructor, the only one, always replaces this default with the set it is given.
     */
    public DataSet dataSource = new DataSet();

    public ChartContext(DataSet dataSource)
    {
        this.dataSource = dataSource;
    }
}
