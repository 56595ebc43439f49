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

  // path of name inside folder
  public static String combine(String folder, String name)
  {
    return new File(folder, name).getPath();
  }

  public static void copyFile(String from, String to) throws java.io.IOException
  {
    java.nio.file.Files.copy(new File(from).toPath(), new File(to).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  // deletes a folder with everything in it
  public static void deleteDir(String path)
  {
    File[] files = new File(path).listFiles();
    for (int i = 0; files != null && i < files.length; ++i)
      if (files[i].isDirectory())
        deleteDir(files[i].getPath());
      else
        files[i].delete();
    new File(path).delete();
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
