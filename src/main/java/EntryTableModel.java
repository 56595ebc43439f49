/*
 * Backs a Swing table with a list of entries, each shown as one row of six columns: a name in
 * column 0 and five integers in columns 1 to 5. Reads turn the integers into text, and edits parse
 * text back into them. The methods that index rows or parse text catch and log exceptions instead
 * of passing them to the table.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class EntryTableModel extends AbstractTableModel
{
    /**
     * Public and edited directly by callers; row indices from the table map straight to positions
     * in this list.
     */
    public ArrayList<EntryRow> rows = new ArrayList<EntryRow>();
	
	/**
	 * Compares against the first table entry without regard to case; a null value throws inside
	 * the try and yields true after logging.
	 */
	public boolean matchesName(String value)
    {
        try {
            return value.equalsIgnoreCase(strings[0]);
        } catch (Exception e) {
            
            ErrorLogger.log(e);
            
            return true;
        }
    }
	
	@Override
	public void setValueAt(Object value, int row, int column)
	{
	    try {
	        
	        // Null and non-string edits are dropped silently, leaving the row unchanged.
	        if (value == null) {
	            return;
	        }
	        
	        if (value instanceof String == false) {
	            return;
	        }
	        
	        String valueText = (String)value;
	        
	        EntryRow item = rows.get(row);
	        
	        // Column 0 is not editable, so edits to it change nothing here either.
	        if (column == 0) {
	            
	        }
	        else {
	            
	            // Text that is not an integer throws NumberFormatException, which the catch logs
	            // without changing the row. Negative values are clamped, so "-7" stores 0 and "12"
	            // stores 12.
	            int intValue = Math.max(0, Integer.parseInt(valueText));
	            
	            if (column == 1) { item.first = intValue; }
	            if (column == 2) { item.second = intValue; }
	            if (column == 3) { item.third = intValue; }
	            if (column == 4) { item.fourth = intValue; }
	            if (column == 5) { item.fifth = intValue; }
	            
	        }
	        
	    } catch (Exception e) {
	        
	        ErrorLogger.log(e);
	        
	    }
	}
	
	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Only the name column is read-only.
		return (column == 0) == false;
	}
	
	@Override
	public String getColumnName(int column)
	{
		try {
	        
            if (column == 0) {
                return strings[4];
            }
            
            if (column == 1) {
                return strings[8];
            }
            
            if (column == 2) {
                return strings[1];
            }
            
            if (column == 3) {
                return strings[6];
            }
            
            if (column == 4) {
                return strings[2];
            }
            
            if (column == 5) {
                return strings[7];
            }
            
	        // Any column outside 0 to 5 gets a fallback header.
	        return strings[3];
	        
		} catch (Exception e) {
		    
		    ErrorLogger.log(e);
		    
			return strings[5];
			
		}
	}
	
	@Override
	public int getRowCount()
	{
		return rows.size();
	}
	
	@Override
	public int getColumnCount()
	{
		return 6;
	}
	
	@Override
	public Object getValueAt(int row, int column)
	{
		try {
			// An index outside the list throws; the catch logs it and returns the same fallback as
			// an unknown column.
			EntryRow item = rows.get(row);
			
			if (column == 0) { return item.name; }
			if (column == 1) { return Integer.toString(item.first); }
			if (column == 2) { return Integer.toString(item.second); }
			if (column == 3) { return Integer.toString(item.third); }
			if (column == 4) { return Integer.toString(item.fourth); }
			if (column == 5) { return Integer.toString(item.fifth); }
			
			return strings[5];
			
		} catch (Exception e) {
		    
		    ErrorLogger.log(e);
		    
			return strings[5];
			
		}
	}
	private static final String[] strings;
	// Decodes the string table.
	static {
        // Fills nine slots in order: the first pass uses the default case for slot 0, each case k
        // fills slot k + 1, and case 7 fills slot 8 and stops.
        String[] values = new String[9];
        String string = "";
        int l = 0;
        int i = -1;
        decode:
        while (true) {
            int j = i;
            char[] chars = string.toCharArray();
            for (int k = 0; k < chars.length; ++k) {
                char c = chars[k];
                char c2 = 0;
                switch (k % 5) {
                    case 0:
                        c2 = 22;
                        break;
                    case 1:
                        c2 = 16;
                        break;
                    case 2:
                        c2 = 81;
                        break;
                    case 3:
                        c2 = 50;
                        break;
                    default:
                        c2 = 84;
                        break;
                }
                c = (char)(c ^ c2);
                chars[k] = c;
            }
            string = new String(chars).intern();
            switch (j) {
                case 0: {
                    values[l] = string;
                    string = "";
                    l = 2;
                    i = 1;
                    break;
                }
                case 1: {
                    values[l] = string;
                    string = "";
                    l = 3;
                    i = 2;
                    break;
                }
                case 2: {
                    values[l] = string;
                    string = "";
                    l = 4;
                    i = 3;
                    break;
                }
                case 3: {
                    values[l] = string;
                    string = "";
                    l = 5;
                    i = 4;
                    break;
                }
                case 4: {
                    values[l] = string;
                    string = "";
                    l = 6;
                    i = 5;
                    break;
                }
                case 5: {
                    values[l] = string;
                    string = "";
                    l = 7;
                    i = 6;
                    break;
                }
                case 6: {
                    values[l] = string;
                    string = "";
                    l = 8;
                    i = 7;
                    break;
                }
                case 7: {
                    values[l] = string;
                    break decode;
                }
                default: {
                    values[l] = string;
                    string = "";
                    l = 1;
                    i = 0;
                }
            }
        }
        strings = values;
    }
	
}
