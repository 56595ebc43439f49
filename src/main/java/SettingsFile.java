/*
 * Loads a properties file, replacing any earlier values, and parses numbers from it. A missing key
 * makes getProperty return null, so getDouble and getInt throw on trim(), just as they throw on
 * text that doesn't parse.
 */
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Read-only settings from a properties file.
 */
public class SettingsFile
{
    protected Properties values = new Properties();

    public void load(String path) throws Exception
    {
        values.clear();
        FileInputStream in = new FileInputStream(path);
        try
        {
            values.load(in);
        }
        finally
        {
            in.close();
        }
    }

    public double getDouble(String key) throws Exception
    {
        return Double.parseDouble(values.getProperty(key).trim());
    }

    public int getInt(String key) throws Exception
    {
        return Integer.parseInt(values.getProperty(key).trim());
    }
}
