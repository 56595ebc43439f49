/**
 * Describes one header column and writes it as a 40-byte space-padded text record into a caller's
 * byte array at a given offset. writeRecord fills the 40 bytes with spaces and writes the name at
 * byte 0, then forces byte 3 to a space and writes the unit from byte 4. It then forces byte 25 to
 * a space, writes the one-based line number at byte 26 and writes a type code at byte 31. Names
 * matching certain entries of the strings table, ignoring case, are first replaced by other
 * entries. toString formats name and unit with a pattern from the same table.
 */
public class HeaderField {

  public int lineNumber = 0;
  public DataType dataType = DataType.Int;
  public IndexMode align = IndexMode.None;
  public int precision = 0;
  public String name = HeaderField.strings[13];
  public String unit = HeaderField.strings[13];

  public DataType format = DataType.Int;
  public int scale = 0;
  public DataType kind = DataType.Int;
  public boolean hidden = false;
  public boolean visible = true;
  public double value;

  protected String label = "";
  protected String tag = "";

  public void writeRecord(byte[] output, int offset){
    try {
      for(int i=0; i<40; i++)
        output[offset+i] = 0x20;

      String name2 = name;
      // Each check tests the original name, so a name matching two entries gets the later
      // replacement.
      if(name.equalsIgnoreCase(strings[8])) name2 = strings[6];
      if(name.equalsIgnoreCase(strings[10])) name2 = strings[0];
      if(name.equalsIgnoreCase(strings[2])) name2 = strings[5];
      if(name.equalsIgnoreCase(strings[1])) name2 = strings[7];

      byte[] nameBytes = name2.getBytes();
      for(int i=0; i<nameBytes.length; i++)
        output[offset+i] = nameBytes[i];

      offset+=4;
      output[offset-1] = 0x20;
      
      byte[] unitBytes = unit.getBytes();
      for(int i=0; i<unitBytes.length; i++)
        output[offset+i] = unitBytes[i];

      offset += 22;
      output[offset-1] = 0x20;
      
      // One-based: lineNumber 0 is written as 1.
      String lineStr = Integer.toString(lineNumber + 1);
      byte[] lineBytes = lineStr.getBytes();
      for(int i=0; i<lineBytes.length; i++)
        output[offset+i] = lineBytes[i];

      offset+=5;
      // A dataType outside the four below keeps the line-number text as its type code.
      String typeStr = lineStr;

      if(dataType == DataType.Int) typeStr = strings[4];
      if(dataType == DataType.Float) typeStr = strings[11];
      if(dataType == DataType.Short) typeStr = strings[3];
      if(dataType == DataType.FloatIBM) typeStr = strings[9];
 
      byte[] typeBytes = typeStr.getBytes();
      for(int i=0; i<typeBytes.length; i++)
        output[offset+i] = typeBytes[i];
    }
    catch(Exception ex){
      // A write that fails partway leaves the bytes already written in place.
      ex.printStackTrace(); 
    }
  }

  @Override
  public String toString(){
    try {
      return String.format(strings[12], name, unit);
    } catch (Exception ex) {
      return strings[13];
    }
  }
  
  private static final String[] strings;
  static {
    String[] c = new String[14];
    c[0] = decode("");
    c[1] = decode("");
    c[2] = decode("");
    c[3] = decode("");
    c[4] = decode("");
    c[5] = decode("");
    c[6] = decode("");
    c[7] = decode("");
    c[8] = decode("");
    c[9] = decode("");
    c[10] = decode("");
    c[11] = decode("");
    c[12] = decode("");
    c[13] = decode("");

    strings = c;
  }

  // Reverses the XOR obfuscation of a string literal
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 42; break;
        case 1: key = 122; break;
        case 2: key = 91; break;
        case 3: key = 23; break;
        default: key = 105; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
