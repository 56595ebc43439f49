import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Table model which shows the stack trace for an exception
 * @see Exception
 * 
 */
@SuppressWarnings("serial")
public class StackTraceModel extends AbstractTableModel 
{  
  protected StackTraceElement[] trace;
  public String timestamp;
  public Exception cause;  
  
  private static final String[] strings;
  
  /**
   * Stores the exception whose stack trace is used by the object
   * @param e the exception object
   * @see Exception
   */
  public StackTraceModel(Exception e)
  {
    try
    {
      cause = e;
      timestamp = new Date().toString();
      trace = e.getStackTrace();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Return the saved stack trace for the exception
   * @return an array of trace elements
   * @see StackTraceElement
   */
  public StackTraceElement[] getTrace()
  {
    return trace;
  }
    
  @Override
  public int getRowCount() 
  { 
    if (trace == null) return 0;
    return trace.length;
  }

  @Override
  public int getColumnCount() 
  { 
    if (trace == null) return 0;
    return 4;  
  }

  @Override
  public Object getValueAt(int row, int column) 
  {
    try
    {
      if (trace == null) return "";
      if (row < 0 || row >= getRowCount())
        return "";
      if (column < 0 || column >= 4)
        return "";
      
      if (column == 0) 
        return trace[row].getClassName();
      if (column == 1)
        return trace[row].getFileName();
      if (column == 2)
        return Integer.toString(trace[row].getLineNumber());
      if (column == 3)
        return trace[row].getMethodName();
    }
    catch (Exception e)
    {
      e.printStackTrace(); 
    }    
    return "";
  }

  @Override
  public String getColumnName(int column) 
  {
    try
    {
      if (column == 0) 
        return strings[1];
      if (column == 1)
        return strings[5];
      if (column == 2)
        return strings[0];
      if (column == 3)
        return strings[2];
      return strings[4];
    }
    catch (Exception e)
    {
      e.printStackTrace(); 
    }
    return strings[3];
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
        case 0: k = 100; break;
        case 1: k = 101; break;
        case 2: k = 124; break;
        case 3: k = 74; break;
        default: k = 14; break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    return new String(chars).intern();
  }
  
  static 
  {    
    String[] encoded = new String[]{ "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; ++i)
      strings[i] = decode(encoded[i]);
  }
}
