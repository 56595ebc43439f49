import java.util.ArrayList;

/**
 * A set of rows (traces) sharing one list of header fields.
 */
public class DataSet
{
  public static int stopFlag = 0;

  protected Metadata schema = new Metadata();
  protected ArrayList<DataRow> rows = new ArrayList<DataRow>();

  public Metadata getSchema()
  {
    return schema;
  }

  public DataRow addRow()
  {
    DataRow row = new DataRow();
    rows.add(row);
    return row;
  }

  public DataRow getRow(int index)
  {
    return rows.get(index);
  }

  public int getRowCount()
  {
    return rows.size();
  }

  /** Removes the rows and, if clearSchema, the fields (every first-commit caller passes false and keeps its fields). */
  public void clear(boolean clearSchema)
  {
    rows.clear();
    if (clearSchema) schema = new Metadata();
  }

  /** A copy of the fields with, for each field, the distinct values its rows hold, in the order they first occur. */
  public Metadata getMetadata() throws Exception
  {
    Metadata m = schema.copy();
    ArrayList<String> names = m.getNames();
    for (int key = 0; key < names.size(); ++key)
    {
      java.util.LinkedHashSet<String> seen = new java.util.LinkedHashSet<String>();
      for (DataRow row : rows) seen.add(row.getValues().getString(key));
      m.setValues(names.get(key), new ArrayList<String>(seen));
    }
    return m;
  }
}
