/*
 * Lists the files in a folder whose names end in SessionStore.EXTENSION and keeps those names,
 * sorted, without the ending. isValid tells whether an index falls inside that list.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

// The names of the sessions stored in a session folder (one file a session).
public class SessionIndex
{
    protected ArrayList<String> entries = new ArrayList<String>();

    public void read(File folder)
    {
        // Cleared first, so a missing or unreadable folder leaves the list empty.
        entries.clear();
        File[] files = folder.listFiles();
        // listFiles returns null when the path is not a readable folder.
        if (files == null) return;
        for (File f : files)
        {
            if (f.isFile() && f.getName().endsWith(SessionStore.EXTENSION))
                entries.add(f.getName().substring(0, f.getName().length() - SessionStore.EXTENSION.length()));
        }
        Collections.sort(entries);
    }

    public ArrayList<String> getEntries()
    {
        // The live list, not a copy.
        return entries;
    }

    public boolean isValid(int index)
    {
        return index >= 0 && index < entries.size();
    }
}
