/*
 * Keeps named values in a Properties object and saves or loads it as <key>.properties in a
 * .seismic folder of the user's home, which file() creates when missing. The typed getters parse
 * the stored text and return the fallback when the name is missing or the text doesn't parse.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Named values saved under a key, in a properties file of the user's settings folder (~/.seismic).
 */
public class SettingsStore
{
  protected Properties values = new Properties();

  protected static File file(String key)
  {
    File dir = new File(System.getProperty("user.home"), ".seismic");
    dir.mkdirs();
    return new File(dir, key + ".properties");
  }

  // true once values have been set or loaded
  public boolean isActive() { return !values.isEmpty(); }

  public void put(String name, int value) { values.setProperty(name, Integer.toString(value)); }

  public void put(String name, double value) { values.setProperty(name, Double.toString(value)); }

  public int get(String name, int fallback)
  {
    // A missing name gives parseInt(null), which throws, so the fallback is returned.
    try { return Integer.parseInt(values.getProperty(name)); }
    catch (Exception e) { return fallback; }
  }

  public double get(String name, double fallback)
  {
    try { return Double.parseDouble(values.getProperty(name)); }
    catch (Exception e) { return fallback; }
  }

  public void save(String key) throws Exception
  {
    try (FileOutputStream out = new FileOutputStream(file(key))) { values.store(out, null); }
  }

  public void load(String key) throws Exception
  {
    // Because the values are cleared first, a missing file leaves no values, and isActive then
    // reports false.
    values.clear();
    File f = file(key);
    if (!f.exists()) return;
    try (FileInputStream in = new FileInputStream(f)) { values.load(in); }
  }

  public String getString(String name, String fallback) { return values.getProperty(name, fallback); }

  public void putString(String name, String value) { values.setProperty(name, value); }
}
