// Converts between a ChoiceKind and its index in a list of choices.
public class Converter
{
    public static int toIndex(ChoiceKind kind)
    {
        // The index is the constant's declared position, so reordering ChoiceKind changes stored
        // indexes.
        return kind.ordinal();
    }

    public static ChoiceKind toKind(int index)
    {
        // An index outside values() throws ArrayIndexOutOfBoundsException.
        return ChoiceKind.values()[index];
    }

    // the conversions of data set fields: target (group, name) = source (group, name) * factor
    private static final Converter instance = new Converter();

    /**
     * Parallel to factors: entry i is {group, name, sourceGroup, sourceName}, paired with factor
     * i.
     */
    protected java.util.ArrayList<String[]> conversions = new java.util.ArrayList<String[]>();
    protected java.util.ArrayList<Double> factors = new java.util.ArrayList<Double>();

    public static Converter getInstance()
    {
        return instance;
    }

    public void put(String group, String name, String sourceGroup, String sourceName, double factor)
    {
        conversions.add(new String[] { group, name, sourceGroup, sourceName });
        factors.add(factor);
    }

    public void clear()
    {
        // Clears both lists together to keep them aligned.
        conversions.clear();
        factors.clear();
    }

    // writes each conversion into every row (a missing source field gives 0)
    public void apply(DataSet data) throws Exception
    {
        for (int i = 0; i < conversions.size(); i++)
        {
            String[] c = conversions.get(i);
            int source = data.getSchema().indexOf(c[2], c[3]);
            // The source key is found before the target is added, so a conversion can read a
            // target written by an earlier one.
            int target = data.getSchema().addColumn(c[0], c[1], DataType.Float);
            for (int r = 0; r < data.getRowCount(); r++)
            {
                CellWriter values = data.getRow(r).getValues();
                // With factor 0.3048, a source value of 100 writes 30.48.
                values.setDouble(target, source < 0 ? 0.0 : values.getDouble(source) * factors.get(i));
            }
        }
    }
}
