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

  // a path a file can be written to: not empty, not a folder, in a folder that exists
  public static boolean isValid(String path)
  {
    if (path == null || path.trim().length() == 0) return false;
    File f = new File(path).getAbsoluteFile();
    return !f.isDirectory() && f.getParentFile() != null && f.getParentFile().isDirectory();
  }
}
