/*
 * Base of typed value vectors: subclasses hold the values, answer every typed get and set by index
 * (each declared to throw) and persist themselves through write and read on a RandomAccessFile,
 * which must read fields back in the order they were written. The modified flag is raised by
 * contentChanged or rowChanged and is never lowered here.
 */
import java.io.RandomAccessFile;

/**
 * A named, growable vector of values of one type, addressed by index: a table column or the header values of a row.
 */
public abstract class CellWriter
{
  public String name = "";
  public boolean modified = false;

  public abstract String getTypeLabel();

  public abstract DataType getType();

  public abstract CellWriter copy();

  public abstract void write(RandomAccessFile r) throws Exception;

  public abstract void read(RandomAccessFile r) throws Exception;

  public abstract void removeAt(int row);

  /**
   * setPrecision and sort do nothing here; a subclass overrides them where they apply.
   */
  public void setPrecision(int precision) { }

  public void sort(int column) { }

  public abstract void setBoolean(int index, boolean value) throws Exception;

  public abstract boolean getBoolean(int index) throws Exception;

  public abstract void setInt(int index, int value) throws Exception;

  public abstract int getInt(int index) throws Exception;

  public abstract void setFloat(int index, float value) throws Exception;

  public abstract float getFloat(int index) throws Exception;

  public abstract void setDouble(int index, double value) throws Exception;

  public abstract double getDouble(int index) throws Exception;

  public abstract void setString(int index, String value) throws Exception;

  /**
   * Text of the value at index formatted with the given precision, where getString uses the
   * column's own.
   */
  public abstract String getStringAt(int index, int precision) throws Exception;

  public abstract String getString(int index) throws Exception;

  public void contentChanged()
  {
    modified = true;
  }

  public void rowChanged(int index)
  {
    modified = true;
  }

  // a value that is not a number (NaN) is missing
  public boolean isMissing(int index) throws Exception
  {
    // The check goes through getDouble, so it throws wherever a subclass's getDouble throws.
    return Double.isNaN(getDouble(index));
  }
}
