/*
 * Builds a tree of string values in memory and writes it out as flat key=value lines. Both maps
 * keep insertion order, so a node's own values are written before its children, each in the order
 * they were added. The typed setters store text, and getValue parses it back, using the default
 * when a key is missing.
 */
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

// A node of named settings: values under keys, and child nodes under names.
public class SettingsNode
{
    protected LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    protected LinkedHashMap<String, SettingsNode> children = new LinkedHashMap<String, SettingsNode>();

    // the child node of the name, made when missing
    public SettingsNode getChild(String name)
    {
        SettingsNode child = children.get(name);
        if (child == null)
        {
            child = new SettingsNode();
            children.put(name, child);
        }
        return child;
    }

    // the value's text, null when the key has none
    public String get(String key)
    {
        return values.get(key);
    }

    public String getValue(String key, String defaultValue)
    {
        String v = values.get(key);
        return v == null ? defaultValue : v;
    }

    public boolean getValue(String key, boolean defaultValue)
    {
        String v = values.get(key);
        // Text other than "true" (case ignored) reads as false.
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public void setValue(String key, String value)
    {
        values.put(key, value);
    }

    public void setValue(String key, boolean value)
    {
        values.put(key, Boolean.toString(value));
    }

    public void setValue(String key, double value)
    {
        values.put(key, Double.toString(value));
    }

    public void setValue(String key, long value)
    {
        values.put(key, Long.toString(value));
    }

    // writes the values as "key=value" lines, a child's keys after its name and a slash
    public void save(String path) throws Exception
    {
        PrintWriter out = new PrintWriter(new FileWriter(path));
        try
        {
            write(out, "");
        }
        finally
        {
            out.close();
        }
    }

    protected void write(PrintWriter out, String prefix)
    {
        for (Map.Entry<String, String> e : values.entrySet())
            out.println(prefix + e.getKey() + "=" + e.getValue());
        for (Map.Entry<String, SettingsNode> e : children.entrySet())
            e.getValue().write(out, prefix + e.getKey() + "/");
    }
}
