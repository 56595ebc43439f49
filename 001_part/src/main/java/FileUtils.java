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
}
