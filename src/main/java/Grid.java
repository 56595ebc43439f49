/*
 * Maps integer key tuples to items by turning each tuple into its Arrays.toString text, so the
 * tuples (1, 2) and (12) stay apart as "[1, 2]" and "[12]".
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

// Holds items under keys of one or more integers (a cell, an id pair), in the order they were put.
public class Grid<T>
{
    protected LinkedHashMap<String, T> items = new LinkedHashMap<String, T>();

    protected static String keyOf(int... keys)
    {
        return Arrays.toString(keys);
    }

    public void put(T item, int... keys)
    {
        // Putting under existing keys replaces the item but keeps its first insertion position.
        items.put(keyOf(keys), item);
    }

    public boolean contains(int... keys)
    {
        return items.containsKey(keyOf(keys));
    }

    // the item under the keys, null when there is none
    public T get(int... keys)
    {
        return items.get(keyOf(keys));
    }

    public ArrayList<T> values()
    {
        // A new list, in insertion order.
        return new ArrayList<T>(items.values());
    }

    public int size()
    {
        return items.size();
    }
}
