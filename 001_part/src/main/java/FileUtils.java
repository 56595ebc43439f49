import java.io.File;

public class FileUtils
{
  public static boolean exists(String path)
  {
    return path != null && new File(path).exists();
  }

  public static boolean delete(String path)
  {
    return new File(path).delete();
  }

  public static boolean directoryExists(String path)
  {
    return path != null && new File(path).isDirectory();
  }

  // the configured path if there is one, else the default; a relative one is taken in the base folder if inBase
  public static String resolvePath(String defaultPath, String configured, boolean inBase)
  {
    String path = configured == null || configured.isEmpty() ? defaultPath : configured;
    if (inBase && path != null && !new File(path).isAbsolute() && AppContext.getBaseDir() != null)
      path = new File(AppContext.getBaseDir(), path).getPath();
    return path;
  }
}
