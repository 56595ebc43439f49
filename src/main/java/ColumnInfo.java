/**
 * A field of a data set's Metadata: its group (category), key (index), type and name.
 */
public class ColumnInfo
{
    public String category;
    public int index;
    public DataType type;
    public String name;

    /**
     * Stores the four values as given, without checks: a null category, type or name is kept as
     * null.
     */
    public ColumnInfo(String category, int index, DataType type, String name)
    {
        this.category = category;
        this.index = index;
        this.type = type;
        this.name = name;
    }
}
