// Works out the summary of each row of a data set: its sample count and its largest absolute sample.
public class RecordLoader
{
    /**
     * One shared loader, reached through getInstance.
     */
    protected static final RecordLoader instance = new RecordLoader();

    public static RecordLoader getInstance()
    {
        return instance;
    }

    public void load(DataSet data)
    {
        for (int i = 0; i < data.getRowCount(); ++i)
        {
            DataRow row = data.getRow(i);
            // Each row's samples go into a new array sized from its sample count.
            float[] v = new float[row.getSamples().getSampleCount()];
            row.getSamples().copyTo(v);
            // Starting at 0, an empty row gets count 0 and value 0, and samples of -3 and 2 give
            // 3.
            double max = 0.0;
            for (float x : v)
                max = Math.max(max, Math.abs(x));
            row.getSummary().count = v.length;
            row.getSummary().value = max;
        }
    }
}
