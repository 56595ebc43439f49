/*
 * Holds the values in a double array that grows on any read or write at or past its end; the type
 * only decides how getString prints them. write and read use a block checked by two fixed header
 * ints, and the block stores the whole array, not just the rows in use.
 */
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * A numeric vector (Double, Float, Int or Short values, kept as doubles): a numeric table column or the header values of a row.
 */
public class DoubleColumn extends CellWriter
{
  protected double[] values = new double[100];
  protected DataType type = DataType.Double;

  public DoubleColumn(String name, DataType type)
  {
    this.name = name;
    this.type = type;
  }

  @Override
  public String getTypeLabel() { return type.Description; }

  @Override
  public DataType getType() { return type; }

  @Override
  public CellWriter copy()
  {
    DoubleColumn c = new DoubleColumn(name, type);
    c.values = values.clone();
    return c;
  }

  // header: magic number, format version, name, entry count, then one double per entry
  @Override
  public void write(RandomAccessFile r) throws Exception
  {
    r.writeInt(92876464);
    r.writeInt(1000);
    r.writeUTF(name);
    r.writeInt(values.length);
    for (double v : values) r.writeDouble(v);
  }

  @Override
  public void read(RandomAccessFile r) throws Exception
  {
    // Short-circuit: a wrong first int throws before the second is read, and the exception message
    // is the current name.
    if (r.readInt() != 92876464 || r.readInt() != 1000) throw new Exception(name);
    name = r.readUTF();
    values = new double[r.readInt()];
    for (int i = 0; i < values.length; ++i) values[i] = r.readDouble();
  }

  protected void ensureCapacity(int index)
  {
    // Grows to index + 1 + half the old length: length 100 and index 150 give 201 slots, and the
    // new slots are 0.
    if (index >= values.length) values = Arrays.copyOf(values, index + 1 + values.length / 2);
  }

  @Override
  public void removeAt(int row)
  {
    if (row >= values.length) return;
    // Shifts later slots up by one; the last slot keeps its old value, and a row past the end is
    // ignored.
    System.arraycopy(values, row + 1, values, row, values.length - row - 1);
  }

  @Override
  public void setBoolean(int index, boolean value) { setDouble(index, value ? 1 : 0); }

  @Override
  public boolean getBoolean(int index) { return getDouble(index) != 0; }

  @Override
  public void setInt(int index, int value) { setDouble(index, value); }

  /**
   * Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2.
   */
  @Override
  public int getInt(int index) { return (int) Math.round(getDouble(index)); }

  @Override
  public void setFloat(int index, float value) { setDouble(index, value); }

  @Override
  public float getFloat(int index) { return (float) getDouble(index); }

  @Override
  public void setDouble(int index, double value)
  {
    ensureCapacity(index);
    values[index] = value;
    rowChanged(index);
  }

  @Override
  public double getDouble(int index)
  {
    ensureCapacity(index);
    return values[index];
  }

  /**
   * Surrounding blanks are trimmed; text that is not a number throws NumberFormatException.
   */
  @Override
  public void setString(int index, String value) { setDouble(index, Double.parseDouble(value.trim())); }

  @Override
  public String getStringAt(int index, int precision)
  {
    return String.format("%." + precision + "f", getDouble(index));
  }

  @Override
  public String getString(int index)
  {
    if (type == DataType.Int || type == DataType.Short) return Integer.toString(getInt(index));
    if (type == DataType.Float) return Float.toString(getFloat(index));
    return Double.toString(getDouble(index));
  }
}
