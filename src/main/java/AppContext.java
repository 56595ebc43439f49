/*
 * The application-wide singleton. It holds the main frame, a settings map with its SettingsStore,
 * the options and a cached ExportManager. It also holds the static base folder, from which the
 * statics, AVO, velocity and export folders are derived. Menus call beginAction and later refresh
 * to show and then clear the wait cursor. loadFrame reads one field record's trace headers from
 * the project table and, when asked, the record's samples from the project's trace file.
 */
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * The application's singleton: the main frame and what the screens share.
 */
public class AppContext
{
  private static final AppContext instance = new AppContext();

  private JFrame frame;

  public static int processorCount;
  public static boolean newProject;
  private static String baseDir;

  /**
   * A raw map, so values of any type can be stored; getProperty turns them into text with
   * toString.
   */
  public Map settings = new HashMap();
  private SettingsStore store = new SettingsStore();

  public static AppContext getInstance()
  {
    return instance;
  }

  // a fresh start: no main frame and no settings yet
  public void initialize()
  {
    // Only the instance state is reset here; baseDir and processorCount keep their values.
    frame = null;
    settings = new HashMap();
    newProject = false;
  }

  // the base folder of the projects, ending in a separator; made if missing
  public static String getBaseDir()
  {
    // Returns null until setBaseDir has run; unlike dataDir, this getter has no fallback.
    return baseDir;
  }

  // the folders of statics, AVO and velocity data in the base folder, each ending in a separator
  public static String getStaticsDirectory() { return dataDir("statics"); }

  public static String getAvoDirectory() { return dataDir("avo"); }

  public static String getVelocityDirectory() { return dataDir("velocity"); }

  protected static String dataDir(String name)
  {
    // Without a base folder the working directory is used: with user.dir set to /data,
    // getAvoDirectory gives /data/avo/.
    String base = baseDir != null ? baseDir : System.getProperty("user.dir") + File.separator;
    return base + name + File.separator;
  }

  public static void setBaseDir(String dir)
  {
    // The folders are made from the path as given, before a separator is added: "proj" is created,
    // then stored as "proj/" on a system whose separator is "/".
    new File(dir).mkdirs();
    baseDir = dir.endsWith(File.separator) ? dir : dir + File.separator;
  }

  public SettingsStore getSettings()
  {
    return store;
  }

  public JFrame getFrame()
  {
    return frame;
  }

  public void setMainFrame(JFrame frame)
  {
    this.frame = frame;
  }

  // a setting of the program as text, null if not set
  public String getProperty(String name)
  {
    Object value = settings.get(name);
    return value == null ? null : value.toString();
  }

  private Options options = new Options();

  public Options getOptions()
  {
    return options;
  }

  // an action of a menu starts: the main window shows the wait cursor until refresh()
  public void beginAction()
  {
    // The cursor stays as the wait cursor until refresh resets it; with no main window nothing
    // happens.
    if (MainWindow.get() != null) MainWindow.get().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
  }

  // redraws the main window after a change and ends the wait cursor
  public void refresh()
  {
    MainWindow main = MainWindow.get();
    // Without a main window neither the cursor nor the view is touched.
    if (main == null) return;
    main.setCursor(java.awt.Cursor.getDefaultCursor());
    main.refresh();
  }

  // the user's folder of the program's own files (~/.seismic), ending in a separator; made if missing
  public String getUserDir()
  {
    File dir = new File(System.getProperty("user.home"), ".seismic");
    dir.mkdirs();
    return dir.getPath() + File.separator;
  }

  // keeps the settings in the user's folder
  public void saveSettings() throws Exception
  {
    // Writes under the name "context".
    store.save("context");
  }

  // the trace image exports go to the exports folder of the open project (of the base folder when none is open)
  protected ExportManager exportManager;

  public ExportManager getExportManager()
  {
    String project = AppContext2.getInstance().getCurrentProject();
    // With no project open, exports go to the base folder's exports folder; otherwise to the
    // exports folder inside the project folder.
    File folder = project == null ? new File(dataDir("exports")) : new File(LauncherWidget.projectFolder(), "exports");
    // A new manager is made whenever the folder changes, for example after another project is
    // opened; File.equals compares the paths.
    if (exportManager == null || !exportManager.getFolder().equals(folder)) exportManager = new ExportManager(folder);
    return exportManager;
  }

  // export is possible when the exports folder exists or can be made
  public boolean isExportEnabled()
  {
    File dir = getExportManager().getFolder();
    // Checking can create the folder as a side effect, because mkdirs runs whenever the folder is
    // missing.
    return dir.isDirectory() || dir.mkdirs();
  }

  // opens a window of the named class, at least size pixels wide and high (other screens go on the desktop)
  public void openWindow(String className, int size)
  {
    try
    {
      // The class needs a constructor that LauncherWidget.create can use; an exception here is
      // logged and no window opens.
      Object window = LauncherWidget.create(Class.forName(className));
      if (!(window instanceof java.awt.Window))
      {
        // An object that is not a Window is opened as a widget of the main window by its class
        // name, and size is ignored.
        MainWindow.get().openWidget(className, "", className, false);
        return;
      }
      java.awt.Window w = (java.awt.Window)window;
      // The window only grows: a 300x200 window with size 400 becomes 400x400, and a 500x200 one
      // becomes 500x400.
      w.setSize(Math.max(w.getWidth(), size), Math.max(w.getHeight(), size));
      w.setVisible(true);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  // the open project's folder
  public String getDataFolder()
  {
    return LauncherWidget.projectFolder().getPath();
  }

  // the open project's trace header table: one row a trace, with its field record (frame) number
  public DataTable getDataTable() throws Exception
  {
    return LauncherWidget.projectTable();
  }

  /** Fills the set with the traces of the frame (the rows whose field record is frameNumber): their header values
   *  and, with samples, their samples from the project's trace file. */
  public void loadFrame(DataSet frame, int frameNumber, boolean samples) throws Exception
  {
    // The set is emptied first, so it ends up holding only this frame's traces.
    frame.clear(true);
    DataTable table = getDataTable();
    // When the table has no FieldRecord column the index is -1, and every row is taken.
    int recordColumn = table.getColumnIndex("FieldRecord");
    int[] keys = new int[table.getColumnCount()];
    for (int c = 0; c < keys.length; c++)
      keys[c] = frame.getSchema().addColumn("", table.getColumnName(c), DataType.Double);
    File traceFile = new File(LauncherWidget.projectFolder(), ImportJob.TRACE_FILE);
    // The trace file is opened only when samples are wanted, and the finally block below closes
    // it.
    java.io.RandomAccessFile in = samples ? new java.io.RandomAccessFile(traceFile, "r") : null;
    try
    {
      int count = in == null ? 0 : readSampleCount(in);
      for (int r = 0; r < table.getRowCount(); r++)
      {
        if (recordColumn >= 0 && table.getInt(r, recordColumn) != frameNumber) continue;
        DataRow row = frame.addRow();
        for (int c = 0; c < keys.length; c++)
          if (table.getColumnType(c) != DataType.Text) row.getValues().setDouble(keys[c], table.getDouble(r, c));
        if (in != null)
        {
          byte[] bytes = new byte[4 * count];
          // The file has a 3600-byte header, then each trace as a 240-byte header followed by 4
          // bytes per sample. Table row r is taken as trace r of the file. With 1000 samples, row
          // 2 starts at 3600 + 2 * 4240 + 240 = 12320.
          in.seek(3600L + (long)r * (240 + 4 * count) + 240);
          in.readFully(bytes);
          java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(bytes);
          float[] values = new float[count];
          // ByteBuffer reads big-endian by default, so each group of 4 bytes becomes one float in
          // that byte order.
          for (int i = 0; i < count; i++) values[i] = b.getFloat();
          row.getSamples().setSamples(values, count);
        }
      }
    }
    finally
    {
      if (in != null) in.close();
    }
  }

  // the sample count of the project's trace file (binary header, byte 3220)
  protected static int readSampleCount(java.io.RandomAccessFile in) throws Exception
  {
    // Read as a signed big-endian 16-bit value.
    in.seek(3220);
    return in.readShort();
  }
}
