/*
 * Every dialog opened through choose shares one static last folder: it is restored before the
 * dialog shows and stored after it closes, whether the user approved or cancelled. The parent is
 * the application frame from AppContext, and choose returns the absolute path of the selection, or
 * null when the dialog is not approved.
 */
import java.io.File;

import javax.swing.JFileChooser;

/**
 * File dialogs that start in the folder last chosen.
 */
public class FileChooser
{
    protected static File lastDirectory;

    public static void restoreDirectory(JFileChooser fc)
    {
        if (lastDirectory != null) fc.setCurrentDirectory(lastDirectory);
    }

    public static void storeDirectory(JFileChooser fc)
    {
        lastDirectory = fc.getCurrentDirectory();
    }

    protected static String choose(JFileChooser fc, boolean save)
    {
        restoreDirectory(fc);
        int result = save ? fc.showSaveDialog(AppContext.getInstance().getFrame()) : fc.showOpenDialog(AppContext.getInstance().getFrame());
        storeDirectory(fc);
        return result == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile().getAbsolutePath() : null;
    }

    public static String chooseFile()
    {
        return choose(new JFileChooser(), false);
    }

    public static String chooseSaveFile(String name)
    {
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new File(name));
        return choose(fc, true);
    }

    public static String chooseDirectory(String start)
    {
        // A stored last folder overrides start, since choose restores it after this constructor
        // runs.
        JFileChooser fc = new JFileChooser(start);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return choose(fc, false);
    }
}
