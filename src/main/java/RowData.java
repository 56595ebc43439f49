// One field-mapping row of ConfigDialog: the source kind, its column, an int value and the value type.
public class RowData
{
    public String primary = "";
    public String secondary = "";
    /**
     * Holds -9999 until set; type starts as DataType.Int.
     */
    public int value = -9999;
    public DataType type = DataType.Int;
}
