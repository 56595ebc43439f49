/*
 * Keeps a text file as an in-memory list of lines. The constructor loads the file at the given
 * path when it exists, the add methods append lines, two of them prefixed with the current time,
 * and save writes the whole list back to the same path. fillModel copies the lines into a Swing
 * list model. Errors are logged and swallowed rather than thrown.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;

public class TextFile 
{
  protected String path;
  protected ArrayList<String> lines;
  
  private static final String[] strings;
  
  public TextFile(String p)
  {
    // Created before the try so the list is never null, even when the file is absent or reading
    // fails partway.
    lines = new ArrayList<String>(); 
    try
    {
      path = p;
      if (!FileUtils.exists(p))
        return;
      BufferedReader br = new BufferedReader(new FileReader(path));
      String l = br.readLine();
      while (l != null)
      {
        lines.add(l);
        l = br.readLine();
        // Once DataTable.stopped is set, loading stops and only the lines read so far are kept.
        if (DataTable.stopped) break;
      }
      br.close();
    }
    catch (Exception e) { ErrorLogger.log(e); }
  }
  
  public void fillModel(DefaultListModel<String> model)
  {
    try
    {
      // The model is cleared first, so it ends up holding only these lines.
      model.clear();
      for (String s : lines)
      {
        model.addElement(s);
        if (DataTable.stopped) break;
      }
    }
    catch (Exception e) { ErrorLogger.log(e); }
  }
  
  public String getPath() { return path; }
  
  public void addLine(String line)
  {
    try { lines.add(line); }
    catch (Exception e) { ErrorLogger.log(e); }
  }
  
  public void addStamped(String line)
  {
    try 
    {
      String stamp = new Date().toString();
      // The stamp is Date.toString() of the current time, joined to the text by the shared
      // separator string.
      lines.add(stamp + strings[1] + line); 
    }
    catch (Exception e) { ErrorLogger.log(e); }
  }
  
  public void addSection(String section)
  {
    try 
    {
      String stamp = new Date().toString();
      String full = stamp + strings[1] + section;
      // A section adds two lines: a fixed marker line, then the stamped heading.
      lines.add(strings[0]);
      lines.add(full); 
    }
    catch (Exception e) { ErrorLogger.log(e); }
  }
  
  public void save()
  {
    try
    {
      // FileWriter replaces any existing content, and newLine ends each line with the platform
      // line separator.
      BufferedWriter w = new BufferedWriter(new FileWriter(path));
      for (String s : lines)
      {
        w.write(s);
        w.newLine();
        if (DataTable.stopped) break;
      }
      w.close();
    }
    catch (Exception e) { ErrorLogger.log(e); }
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
        case 0: k = 96; break;
        case 1: k = 127; break;
        case 2: k = 42; break;
        case 3: k = 13; break;
        default: k = 127; break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    return new String(chars).intern();
  }
  
  static 
  {    
    String[] encoded = new String[]{ "", "" };
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; ++i)
      strings[i] = decode(encoded[i]);
  }
}
