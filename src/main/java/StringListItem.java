/*
 * Stores a named, growable list of text rows as a text-typed CellWriter, keeping every value as a
 * string whatever its declared type. Typed setters format values into text and typed getters parse
 * them back, all through setString and getString, which first grow the list with ensureSize so any
 * non-negative index is usable. write and read share one binary layout: a signature int, a version
 * int, the name, a row count, then each row. Long loops stop early once DataTable.stopped is set.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class StringListItem extends CellWriter
{
  protected ArrayList<String> lines = new ArrayList<String>(); 
  
  private static final String[] strings;
  
  public StringListItem() { }
  
  @Override
  public String getTypeLabel() { return strings[3]; }
  
  /**
   * An empty name is rejected with an exception that is logged and rethrown; a null name fails on
   * length() and is handled the same way.
   */
  public StringListItem(String nm) throws Exception
  {
    try
    {
      if (nm.length() < 1)
        throw new Exception(strings[0]);
      name = nm;
      contentChanged();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      throw e;
    }
  }
  
  /**
   * Pre-fills sz empty rows; zero or a negative sz leaves the list empty.
   */
  public StringListItem(String nm, int sz) throws Exception
  {
    try
    {
      if (nm.length() < 1)
        throw new Exception(strings[0]);
      name = nm;
      for (int i = 0; i < sz; ++i)
      {
        lines.add("");
        if (DataTable.stopped) break;
      }
      
      contentChanged();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      throw e;
    }
  }

  /**
   * An out-of-range row is logged and ignored rather than thrown.
   */
  @Override
  public void removeAt(int row) 
  {
    try { lines.remove(row); }
    catch (Exception e) { ErrorLogger.log(e); }
  }
  
  /**
   * The column argument is ignored; rows sort in natural String order, which compares UTF-16 code
   * units, so "B" comes before "a".
   */
  @Override
  public void sort(int column) 
  {
    try { Collections.sort(lines); }
    catch (Exception e) { ErrorLogger.log(e); }
  }

  @Override
  public void write(RandomAccessFile r) throws Exception 
  {
    try
    {
      // read checks the signature and version against these same constants, so changing either
      // makes files written earlier unreadable.
      r.writeInt(92876464);
      r.writeInt(1000);
      
      r.writeUTF(name);
      r.writeInt(lines.size());
      
      for (int i = 0; i < lines.size(); ++i)
      {
        r.writeUTF(lines.get(i));
        if (DataTable.stopped) break;
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      throw e;
    }
  }

  @Override
  public void read(RandomAccessFile r) throws Exception 
  {
    try
    {
      // Rows are cleared before the header is checked, so a rejected file leaves the item with no
      // rows.
      lines.clear();
      int sig = r.readInt();
      if (sig != 92876464)
        throw new Exception(strings[2]);
      int ver = r.readInt();
      if (ver != 1000)
        throw new Exception(strings[1]);
      name = r.readUTF();
      int i, sz = r.readInt();
      
      for (i = 0; i < sz; ++i)
      {
        lines.add(r.readUTF());
        if (DataTable.stopped) break;
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      throw e;
    }
  }

  /**
   * Builds a same-named item with as many empty rows, then copies each row across; returns null if
   * that constructor throws, for example on an empty name.
   */
  @Override
  public CellWriter copy() 
  {
    try
    {
      StringListItem sl = new StringListItem(name, lines.size());
      for (int i = 0; i < lines.size(); ++i)
      {
        sl.setString(i, lines.get(i));
        if (DataTable.stopped) break;
      }
      sl.contentChanged();
      return sl;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
    return null;
  }

  @Override
  public DataType getType() { return DataType.Text; }
  
  /**
   * Grows the list so index m exists, with five spare rows: with 3 rows and m = 4, 5 + 4 - 3 = 6
   * rows are added, giving 9. A negative m returns at once, leaving the following get or set to
   * fail.
   */
  protected void ensureSize(int m) throws Exception
  {
    try
    {
      if (m < lines.size()) return;
      int sz = 5 + m - lines.size();
      for (int i = 0; i < sz; ++i)
      {
        lines.add("");
        if (DataTable.stopped) break;
      }
    }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }

  @Override
  public void setBoolean(int location, boolean value) throws Exception 
  {
    try { setString(location, Boolean.toString(value)); }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }

  @Override
  public boolean getBoolean(int location) throws Exception 
  {
    // Boolean.parseBoolean does not throw; it gives true only for "true" in any letter case, so an
    // empty row reads as false.
    try { return Boolean.parseBoolean(getString(location)); }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }

  @Override
  public void setInt(int location, int value) throws Exception 
  {
    try { setString(location, Integer.toString(value)); }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }

  @Override
  public int getInt(int location) throws Exception 
  {
    // An empty or non-numeric row throws NumberFormatException, which is logged and rethrown.
    try { return Integer.parseInt(getString(location)); }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }

  @Override
  public void setFloat(int location, float value) throws Exception 
  {
    try { setString(location, Float.toString(value)); }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }

  @Override
  public float getFloat(int location) throws Exception 
  {
    try { return Float.parseFloat(getString(location)); }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }

  @Override
  public void setDouble(int location, double value) throws Exception 
  {
    try { setString(location, Double.toString(value)); }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }

  @Override
  public double getDouble(int location) throws Exception 
  {
    // Unlike the other typed getters, a parse failure is neither logged nor rethrown; -9999 is
    // returned instead.
    try { return Double.parseDouble(getString(location)); }
    catch (Exception e) { return -9999; }
  }
  
  @Override
  public void setString(int location, String value) throws Exception 
  {
    try 
    { 
      ensureSize(location);
      lines.set(location, value); 
      rowChanged(location);
    }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }

  /**
   * The middle argument is ignored.
   */
  @Override
  public String getStringAt(int location, int middle) throws Exception { return getString(location); }
  
  @Override
  public String getString(int location) throws Exception 
  {
    try 
    { 
      // Reading past the end also grows the list, so a get can change the row count that write
      // records.
      ensureSize(location);
      return lines.get(location); 
    }
    catch (Exception e) { ErrorLogger.log(e); throw e; }
  }
  
  // XOR-decodes one entry of the string table
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; ++i)
    {
      int k;
      switch (i % 5)
      {
        case 0: k = 79; break;
        case 1: k = 32; break;
        case 2: k = 101; break;
        case 3: k = 73; break;
        default: k = 87; break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    return new String(chars).intern();
  }
  
  static 
  {    
    String[] encoded = new String[]{ "", "", "", "" };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; ++i)
      strings[i] = decode(encoded[i]);
  }
}
