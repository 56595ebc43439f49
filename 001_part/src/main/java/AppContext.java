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

  public Map settings = new HashMap();
  private SettingsStore store = new SettingsStore();

  public static AppContext getInstance()
  {
    return instance;
  }

  // a fresh start: no main frame and no settings yet
  public void initialize()
  {
    frame = null;
    settings = new HashMap();
    newProject = false;
  }

  // the base folder of the projects, ending in a separator; made if missing
  public static String getBaseDir()
  {
    return baseDir;
  }

  // the folders of statics, AVO and velocity data in the base folder, each ending in a separator
  public static String getStaticsDirectory() { return dataDir("statics"); }

  public static String getAvoDirectory() { return dataDir("avo"); }

  public static String getVelocityDirectory() { return dataDir("velocity"); }

  protected static String dataDir(String name)
  {
    String base = baseDir != null ? baseDir : System.getProperty("user.dir") + File.separator;
    return base + name + File.separator;
  }

  public static void setBaseDir(String dir)
  {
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

  private Options options = new Options();

  public Options getOptions()
  {
    return options;
  }

  // an action of a menu starts: the main window shows the wait cursor until refresh()
  public void beginAction()
  {
    if (MainWindow.get() != null) MainWindow.get().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
  }

  // redraws the main window after a change and ends the wait cursor
  public void refresh()
  {
    MainWindow main = MainWindow.get();
    if (main == null) return;
    main.setCursor(java.awt.Cursor.getDefaultCursor());
    main.refresh();
  }
}
