/*
 * Keeps one row per key in a HashMap, so putting a key again replaces its earlier row.
 */
import java.util.HashMap;

// Finds the table row that holds an integer key.
public class Filter
{
    protected HashMap<Integer, Integer> rows = new HashMap<Integer, Integer>();

    public boolean contains(int key)
    {
        return rows.containsKey(key);
    }

    public void put(int key, int row)
    {
        rows.put(key, row);
    }

    // the row of the key, -1 when it has none
    public int indexOf(int key)
    {
        Integer row = rows.get(key);
        return row == null ? -1 : row;
    }
}
