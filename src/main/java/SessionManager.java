/*
 * A single shared instance holds the current session: its name, the path of its connection
 * configuration, the ConnectionConfig loaded from it and, for each field record of the project's
 * header table, how many traces fall in each band. processPeriods lists periods in first-seen
 * order and counts only those from start on. Calling initializeFromEnd and then processPeriods
 * adds new periods without recounting old ones, while recalculateAll starts over. load and save
 * keep only the configuration path in a properties file; load also clears the counts and the
 * cached header table.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * The session on the open project: its connection configuration (a file) and what is worked out from it, the
 * number of traces in each band of the configuration for each period (field record) of the project's trace
 * headers. Sessions are kept in the SessionStore.
 */
public class SessionManager
{
    /**
     * Created when the class loads; get always returns this same object.
     */
    private static final SessionManager instance = new SessionManager();

    // set by the File menu when it hands over to the session
    public static boolean requested = false;

    public static final String CONFIG_FILE = "connection.cfg";

    /**
     * null until load is given a name; refresh saves nothing while it is null.
     */
    protected String name = null;
    /**
     * null means the project's connection.cfg is used.
     */
    protected String configPath = null;
    protected ConnectionConfig series = new ConnectionConfig();
    /**
     * The cached header table; null makes getHeaders read it again.
     */
    protected DataTable headers = null;
    /**
     * Insertion order keeps periods in the order they were first counted.
     */
    protected LinkedHashMap<Integer, int[]> counts = new LinkedHashMap<Integer, int[]>();
    /**
     * The position in the period list from which processPeriods counts.
     */
    protected int start = 0;

    public static SessionManager get()
    {
        return instance;
    }

    // lets the user choose a stored session and loads it
    public boolean open()
    {
        OpenSessionDialog dialog = new OpenSessionDialog();
        dialog.showDialog();
        // accepted is read after showDialog returns.
        return dialog.accepted;
    }

    public String getName()
    {
        return name;
    }

    // the file of the connection configuration: the session's own, else the project's
    public String getConfigPath()
    {
        if (configPath != null) return configPath;
        // Resolved in the project folder on every call, so it follows a change of project.
        return new File(LauncherWidget.projectFolder(), CONFIG_FILE).getPath();
    }

    public ConnectionConfig getSeries()
    {
        return series;
    }

    // makes the configuration the session's and writes it to the session's configuration file
    public void setSeries(ConnectionConfig config) throws Exception
    {
        series = config;
        // The field is set before saving, so a failed save still leaves the new configuration in
        // use. Without a session file, this writes the project's file.
        config.save(getConfigPath());
    }

    // works out every period again
    public void recalculateAll() throws Exception
    {
        counts.clear();
        // start must be 0 so processPeriods counts every period again.
        start = 0;
        processPeriods();
    }

    // keeps the periods worked out so far and goes on after them
    public void initializeFromEnd()
    {
        // start becomes the number of periods already counted, so the next processPeriods skips
        // that many entries of the period list.
        start = counts.size();
    }

    // band counts of the periods from the start on
    public void processPeriods() throws Exception
    {
        DataTable table = getHeaders();
        int record = table.getColumnIndex("FieldRecord");
        int offset = table.getColumnIndex("Offset");
        int sx = table.getColumnIndex("SourceX");
        int sy = table.getColumnIndex("SourceY");
        ArrayList<Integer> periods = new ArrayList<Integer>();
        for (int r = 0; r < table.getRowCount(); r++)
        {
            int p = table.getInt(r, record);
            // Each record number is listed once, in first-seen order.
            if (!periods.contains(p)) periods.add(p);
        }
        for (int i = start; i < periods.size(); i++)
            counts.put(periods.get(i), new int[series.getColumnCount() + 1]);
        for (int r = 0; r < table.getRowCount(); r++)
        {
            int[] c = counts.get(table.getInt(r, record));
            // Rows of periods before start are skipped, so their earlier counts stay.
            if (c == null || periods.indexOf(table.getInt(r, record)) < start) continue;
            // The offset's absolute value is used, so a negative offset counts as its positive
            // size.
            int band = series.bandOf(table.getDouble(r, sx), table.getDouble(r, sy), Math.abs(table.getDouble(r, offset)));
            // Band numbers past the array are dropped rather than counted.
            if (band < c.length) c[band]++;
        }
        // For example, records 7, 7, 9 give periods [7, 9] and start 2. A later run after record
        // 12 appears counts only 12.
        start = periods.size();
    }

    // forgets the header table read for the last run, so the next run reads it again
    public void resetValues()
    {
        headers = null;
    }

    // the counts by period: index 0 the traces beyond every band, index i those of band i
    public LinkedHashMap<Integer, int[]> getCounts()
    {
        return counts;
    }

    protected DataTable getHeaders() throws Exception
    {
        // Read once and reused until resetValues or load clears it.
        if (headers == null) headers = LauncherWidget.projectTable();
        return headers;
    }

    // keeps the session in its stored file, if it has a name
    public void refresh()
    {
        try
        {
            // Saved under the session's name through the app's SessionStore; errors are logged,
            // not thrown.
            if (name != null) AppContext2.getInstance().getSessionStore().save(name);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // reads a stored session; a name makes it the current stored session
    public void load(File file, String name) throws Exception
    {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file))
        {
            p.load(in);
        }
        // A null name keeps the current one.
        if (name != null) this.name = name;
        // A missing config property gives null, so the project's configuration file is used.
        configPath = p.getProperty("config");
        series = new ConnectionConfig();
        series.load(getConfigPath());
        counts.clear();
        start = 0;
        // The counts and the cached headers are dropped, since they belonged to the previous
        // configuration.
        headers = null;
    }

    public void save(File file) throws Exception
    {
        Properties p = new Properties();
        // Stores the resolved path, so a session without its own file records the project's path
        // explicitly.
        p.setProperty("config", getConfigPath());
        try (FileOutputStream out = new FileOutputStream(file))
        {
            p.store(out, null);
        }
    }

    // the session's value volume (x, y, depth), null while it has none
    protected DebugFlags volume;

    public DebugFlags getDebugFlags()
    {
        return volume;
    }
}
