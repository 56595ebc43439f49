/*
 * A single shared list of adjustments, kept as two parallel lists that share each index: the
 * (group, name) pairs and their values. put appends to both lists and clear empties both. apply
 * walks the entries in order, adds a Float column for each one to the data set's schema, and
 * writes that entry's value into every row.
 */
import java.util.ArrayList;

// The external adjustments: each is a field (group, name) with a value that apply() writes into every row.
public class AdjustmentProvider
{
    private static final AdjustmentProvider instance = new AdjustmentProvider();

    protected ArrayList<String[]> fields = new ArrayList<String[]>();
    protected ArrayList<Double> amounts = new ArrayList<Double>();

    public static AdjustmentProvider getInstance()
    {
        return instance;
    }

    public void put(String group, String name, double value)
    {
        fields.add(new String[] { group, name });
        amounts.add(value);
    }

    public void clear()
    {
        fields.clear();
        amounts.clear();
    }

    public void apply(DataSet data) throws Exception
    {
        for (int i = 0; i < fields.size(); i++)
        {
            int key = data.getSchema().addColumn(fields.get(i)[0], fields.get(i)[1], DataType.Float);
            // On a set with no rows only the columns are added.
            for (int r = 0; r < data.getRowCount(); r++)
                data.getRow(r).getValues().setDouble(key, amounts.get(i));
        }
    }
}
