/**
 * The value type of a table column or data set field.
 */
public enum DataType
{
  Bool, Double, Float, FloatIBM, Int, Short, Text;

  public final String Description = name();

  public static DataType typeFromDescription(String description)
  {
    for (DataType t : values())
      if (t.Description.equals(description)) return t;
    // Exact, case-sensitive match on the constant's name; anything else, null included, yields
    // Text.
    return Text;
  }
}
