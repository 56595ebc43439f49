/*
 * Static helpers over java.io.File for the program's checks, path building, listing, copying and
 * deleting. The checks return false for a null path instead of throwing, while delete, copyFile
 * and the path builders pass their arguments straight to File. join and subfolder end their paths
 * with a separator, so a name can be appended directly.
 */
import java.io.File;

public class FileUtils
{
  public static boolean exists(String path)
  {
    return path != null && new File(path).exists();
  }
  public static boolean delete(String path)
  {
    // new File(null) throws NullPointerException, so unlike exists this needs a non-null path; it
    // returns false when nothing was deleted.
    return new File(path).delete();
  }
  public static boolean directoryExists(String path)
  {
    return path != null && new File(path).isDirectory();
  }
  // the configured path if there is one, else the default; a relative one is taken in the base folder if inBase
  public static String resolvePath(String defaultPath, String configured, boolean inBase)
  {
    // A null or empty configured value falls back to the default: default logs, an empty
    // configured value and base folder B give B/logs when inBase is set.
    String path = configured == null || configured.isEmpty() ? defaultPath : configured;
    if (inBase && path != null && !new File(path).isAbsolute() && AppContext.getBaseDir() != null)
      path = new File(AppContext.getBaseDir(), path).getPath();
    return path;
  }
  // path of name inside folder
  public static String combine(String folder, String name)
  {
    return new File(folder, name).getPath();
  }
  public static void copyFile(String from, String to) throws java.io.IOException
  {
    // An existing target is overwritten; a missing source throws.
    java.nio.file.Files.copy(new File(from).toPath(), new File(to).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }
  // deletes a folder with everything in it
  public static void deleteDir(String path)
  {
    File[] files = new File(path).listFiles();
    // listFiles gives null when path is not a folder, so then only the final delete runs, which
    // removes a plain file.
    for (int i = 0; files != null && i < files.length; ++i)
      if (files[i].isDirectory())
        deleteDir(files[i].getPath());
      else
        files[i].delete();
    // Contents go first because File.delete fails on a folder that is not empty; no failure is
    // reported.
    new File(path).delete();
  }
  // the names of the files in the folder (with subfolders: their files too, as relative paths), sorted
  public static java.util.ArrayList<String> listFiles(String folder, boolean subfolders)
  {
    java.util.ArrayList<String> names = new java.util.ArrayList<String>();
    File[] files = new File(folder).listFiles();
    if (files == null) return names;
    for (File f : files)
    {
      if (f.isFile()) names.add(f.getName());
      else if (subfolders && f.isDirectory())
        for (String n : listFiles(f.getPath(), true)) names.add(f.getName() + File.separator + n);
    }
    java.util.Collections.sort(names);
    return names;
  }
  // the path of the folder's entry, ending with a separator so that a name can follow it
  public static String join(String folder, String name)
  {
    return new File(folder, name).getPath() + File.separator;
  }
  // the names of the files and folders in the folder (their paths with withPath), empty when it has none
  public static java.util.ArrayList<String> listFileNames(String dir, boolean withPath)
  {
    java.util.ArrayList<String> names = new java.util.ArrayList<String>();
    // Unlike listFiles this is not sorted and includes folders; a null or unlistable dir gives an
    // empty list.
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
    // Made absolute, so a bare name like out.txt gets the working folder as its parent and can
    // count as valid.
    File f = new File(path).getAbsoluteFile();
    return !f.isDirectory() && f.getParentFile() != null && f.getParentFile().isDirectory();
  }
  // makes the folder and the folders above it
  public static boolean makeDirectory(String path)
  {
    File f = new File(path);
    // True when the folder already exists or mkdirs made it.
    return f.isDirectory() || f.mkdirs();
  }

  // the folder name inside base, ending in a separator; made if missing
  public static String subfolder(String base, String name)
  {
    File f = new File(base, name);
    f.mkdirs();
    return f.getPath() + File.separator;
  }

  // the file's name without its folder
  public static String baseName(String path)
  {
    return new File(path).getName();
  }

  public static boolean isFile(String path)
  {
    return path != null && new File(path).isFile();
  }
}
