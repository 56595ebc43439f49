// Prepares traces for weighting: stores the variance of each trace's samples in a header field.
public class Preprocessor
{
    public String group = "";
    public String name = "";

    public void process(DataSet data) throws Exception
    {
        // The index returned by addColumn is used as the field index for every row.
        int key = data.getSchema().addColumn(group, name, DataType.Float);
        for (int i = 0; i < data.getRowCount(); i++)
        {
            Samples s = data.getRow(i).getSamples();
            float[] v = new float[s.getSampleCount()];
            s.copyTo(v);
            double sum = 0, sum2 = 0;
            for (float x : v) { sum += x; sum2 += x * x; }
            double n = Math.max(1, v.length);
            // Population variance, computed as the mean of squares minus the square of the mean.
            // An empty trace gives 0 because n is floored at 1. For example, samples 1 and 3 give
            // 5 − 4 = 1.
            data.getRow(i).getValues().setFloat(key, (float)(sum2 / n - (sum / n) * (sum / n)));
        }
    }
}
