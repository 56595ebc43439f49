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

  // the names of the files and folders in the folder (their paths with withPath), empty when it has none
  public static java.util.ArrayList<String> listFileNames(String dir, boolean withPath)
  {
    java.util.ArrayList<String> names = new java.util.ArrayList<String>();
    File[] files = dir == null ? null : new File(dir).listFiles();
    if (files != null)
      for (File f : files)
        names.add(withPath ? f.getPath() : f.getName());
    return names;
  }

  // a path a file can be written to: not empty, not a folder, in a folder that exists
  public static boolean isValid(String path)
  {
    if (path == null || path.trim().length() == 0) return false;
    File f = new File(path).getAbsoluteFile();
    return !f.isDirectory() && f.getParentFile() != null && f.getParentFile().isDirectory();
  }
}
