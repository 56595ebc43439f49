/*
 * Keeps the program's settings in one SettingsStore under the key "settings", loaded on first use,
 * and writes the whole file after every change. Lists are held apart in a map of live ArrayLists.
 * Before storing, save folds each list into its property as newline-joined text, so a list edited
 * in place reaches disk on the next write of any value. All access goes through the synchronized
 * static methods, which share the store and the list map.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

// The program's persistent settings: named values kept in ~/.seismic/settings.properties, saved on every change.
public class Settings
{
    protected static final String KEY = "settings";
    protected static SettingsStore store;
    protected static HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();

    protected static synchronized SettingsStore store()
    {
        // A failed load is logged and leaves an empty store, so reads return their fallbacks.
        if (store == null)
        {
            store = new SettingsStore();
            try
            {
                store.load(KEY);
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
        return store;
    }

    protected static synchronized void write(String name, String value)
    {
        store().values.setProperty(name, value);
        save();
    }

    // writes all values, lists included, to the settings file
    public static synchronized void save()
    {
        try
        {
            for (String name : lists.keySet())
                store().values.setProperty(name, String.join("\n", lists.get(name)));
            store().save(KEY);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public static synchronized boolean has(String name)
    {
        return lists.containsKey(name) || store().values.containsKey(name);
    }

    public static synchronized String getString(String name, String fallback)
    {
        return store().values.getProperty(name, fallback);
    }

    public static void setString(String name, String value)
    {
        write(name, value);
    }

    public static double getDouble(String name, double fallback)
    {
        return store().get(name, fallback);
    }

    public static void putDouble(String name, double value)
    {
        write(name, Double.toString(value));
    }

    public static int getInt(String name, int fallback)
    {
        return store().get(name, fallback);
    }

    public static void putInt(String name, int value)
    {
        write(name, Integer.toString(value));
    }

    public static boolean getBoolean(String name, boolean fallback)
    {
        String value = getString(name, null);
        // Any text other than "true" (case ignored) reads as false; only a missing key gives the
        // fallback.
        return value == null ? fallback : Boolean.parseBoolean(value);
    }

    public static void setBoolean(String name, boolean value)
    {
        write(name, Boolean.toString(value));
    }

    // the stored list itself: items added to it are saved with the next change
    public static synchronized ArrayList<String> getList(String name)
    {
        ArrayList<String> list = lists.get(name);
        if (list == null)
        {
            list = new ArrayList<String>();
            String value = getString(name, "");
            // An empty stored string gives an empty list rather than a list with one empty item.
            if (!value.isEmpty())
                list.addAll(Arrays.asList(value.split("\n")));
            lists.put(name, list);
        }
        return list;
    }

    public static synchronized void setList(String name, List<String> items)
    {
        // The items are copied, so later changes to the caller's list are not saved.
        lists.put(name, new ArrayList<String>(items));
        save();
    }
}
