/*
 * Keeps a data set's fields as three parallel lists of group, name and type, where a field's key
 * is its position in the lists, plus a map from field name to the values seen. addColumn and
 * indexOf match group and name together, so one name may occur in several groups; groupOf and
 * getDefaults go by name alone. copy and sameAs cover all four collections.
 */
import java.util.ArrayList;

/**
 * The fields of a data set: each has a group (for instance the table it came from), a name and a type; its key is its index.
 */
public class Metadata
{
  protected ArrayList<String> groups = new ArrayList<String>();
  protected ArrayList<String> names = new ArrayList<String>();
  protected ArrayList<DataType> types = new ArrayList<DataType>();

  public int addColumn(String group, String name, DataType type)
  {
    // A repeated group and name returns the existing key and ignores the new type.
    int key = indexOf(group, name);
    if (key >= 0) return key;
    groups.add(group);
    names.add(name);
    types.add(type);
    return names.size() - 1;
  }

  public int indexOf(String group, String name)
  {
    for (int i = 0; i < names.size(); ++i)
      if (groups.get(i).equals(group) && names.get(i).equals(name)) return i;
    return -1;
  }

  public boolean hasColumn(String group, String name)
  {
    return indexOf(group, name) >= 0;
  }

  public DataType getColumnType(String group, String name)
  {
    int key = indexOf(group, name);
    return key < 0 ? null : types.get(key);
  }

  public int size()
  {
    return names.size();
  }

  // the values that occur in each field, by field name (filled by DataSet.getMetadata)
  protected java.util.HashMap<String, ArrayList<String>> values = new java.util.HashMap<String, ArrayList<String>>();

  public ArrayList<String> getNames()
  {
    // Returned as a copy, so callers cannot change the key order.
    return new ArrayList<String>(names);
  }

  public ArrayList<String> getValues(String name)
  {
    ArrayList<String> list = values.get(name);
    return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
  }

  public void setValues(String name, ArrayList<String> list)
  {
    values.put(name, new ArrayList<String>(list));
  }

  public Metadata copy()
  {
    Metadata m = new Metadata();
    m.groups.addAll(groups);
    m.names.addAll(names);
    m.types.addAll(types);
    for (String key : values.keySet()) m.values.put(key, new ArrayList<String>(values.get(key)));
    return m;
  }

  public boolean sameAs(Metadata other)
  {
    // values is compared by content, list by list.
    return other != null && groups.equals(other.groups) && names.equals(other.names) && types.equals(other.types) && values.equals(other.values);
  }

  // the field names, each once, in order
  public java.util.ArrayList<String> getDefaults()
  {
    java.util.ArrayList<String> list = new java.util.ArrayList<String>();
    // Keeps the first occurrence of each name, so [X, Y, X] gives [X, Y].
    for (String name : names)
      if (!list.contains(name)) list.add(name);
    return list;
  }

  // the group of the first field of that name, null if none
  public String groupOf(String name)
  {
    int i = names.indexOf(name);
    return i < 0 ? null : groups.get(i);
  }

  // the field with that key
  public ColumnInfo getColumn(int key)
  {
    // A key outside 0..size()-1 throws from ArrayList.get.
    return new ColumnInfo(groups.get(key), key, types.get(key), names.get(key));
  }
}
