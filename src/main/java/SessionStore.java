/*
 * Maps session names to files in the open project's sessions folder and passes loading and saving
 * to SessionManager. Every path is rebuilt from LauncherWidget.projectFolder() on each call, so it
 * follows whichever project is open at call time. open checks that the file exists before loading,
 * save creates the folder first, and getIndex rereads the folder into the one kept index.
 */
import java.io.File;

// The stored sessions of the open project: one file a session in the project's sessions folder.
public class SessionStore
{
    public static final String FOLDER = "sessions";
    public static final String EXTENSION = ".session";

    protected SessionIndex index = new SessionIndex();

    public File getFolder()
    {
        return new File(LauncherWidget.projectFolder(), FOLDER);
    }

    public File getFile(String name)
    {
        return new File(getFolder(), name + EXTENSION);
    }

    // the index, read again from the folder
    public SessionIndex getIndex()
    {
        // Each call rereads the folder into the same shared object and returns it.
        index.read(getFolder());
        return index;
    }

    // loads the stored session into the session manager; readOnly leaves the current session's name as it is
    public void open(String name, boolean readOnly) throws Exception
    {
        if (name == null || !getFile(name).isFile())
            throw new Exception("No stored session " + name);
        SessionManager.get().load(getFile(name), readOnly ? null : name);
    }

    // stores the current session under its name
    public void save(String name) throws Exception
    {
        getFolder().mkdirs();
        SessionManager.get().save(getFile(name));
    }

    // the connection configuration file of a stored session
    public String getConfigPath(String name) throws Exception
    {
        java.util.Properties p = new java.util.Properties();
        try (java.io.FileInputStream in = new java.io.FileInputStream(getFile(name)))
        {
            p.load(in);
        }
        // When the session file has no config key, the path falls back to
        // SessionManager.CONFIG_FILE in the project folder.
        return p.getProperty("config", new File(LauncherWidget.projectFolder(), SessionManager.CONFIG_FILE).getPath());
    }
}
