/*
 * Lists and creates version folders under the current project's folder in the application base
 * directory, and notifies registered listeners when one is created. folder is recomputed on every
 * call, so a project switch takes effect at once.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

// The versions of the open project: one folder each under the project's versions folder.
public class VersionSource
{
    public static final String FOLDER = "versions";

    protected ArrayList<VersionListener> listeners = new ArrayList<VersionListener>();

    public void addListener(VersionListener listener)
    {
        // Null and duplicate listeners are ignored, so each listener is told once per event.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    protected File folder()
    {
        return new File(new File(AppContext.getBaseDir(), AppContext2.getInstance().getCurrentProject()), FOLDER);
    }

    // the names of the versions, sorted
    public ArrayList<String> getVersions()
    {
        ArrayList<String> names = new ArrayList<String>();
        String[] list = folder().list((dir, name) -> new File(dir, name).isDirectory());
        // File.list gives null when the versions folder is missing, and an empty list is returned
        // then.
        if (list != null)
        {
            Arrays.sort(list);
            names.addAll(Arrays.asList(list));
        }
        return names;
    }

    // makes the version (its folder) and tells the listeners; returns its name
    public String createVersion(String name) throws Exception
    {
        File dir = new File(folder(), name);
        // An existing folder is accepted, so creating the same version twice succeeds and notifies
        // again.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new Exception("cannot create " + dir);
        // Iterates over a copy so a listener may add listeners while being notified.
        for (VersionListener l : new ArrayList<VersionListener>(listeners))
            l.onVersionChanged(name, VersionEvent.VersionAdded);
        return name;
    }
}
