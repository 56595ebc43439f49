/*
 * One shared session holds the analysis parameters and an ExternalSorter. runSorter hands the
 * sorter to LauncherWidget.runTask. clearResults deletes the sorter's block files first, then its
 * merged file, its index and its two folders. Both methods do nothing until setSorter has been
 * called, and both log exceptions instead of throwing them.
 */
import java.io.File;

import javax.swing.JOptionPane;

/**
 * The analysis of the open project: its parameters and its sorter, which runs under the progress dialog;
 * clearing the results removes what the sorter wrote.
 */
public class AnalysisSession
{
    private static final AnalysisSession instance = new AnalysisSession();

    protected AnalysisParams params = new AnalysisParams();
    protected ExternalSorter sorter;

    public static AnalysisSession getInstance()
    {
        return instance;
    }

    public boolean isAdvancedMode()
    {
        // Always true.
        return true;
    }

    public void setParams(AnalysisParams params)
    {
        this.params = params;
    }

    public AnalysisParams getParams()
    {
        return params;
    }

    public void setSorter(ExternalSorter sorter)
    {
        this.sorter = sorter;
    }

    // asks for the sort keys (the sorter's public fields) and runs it on a TaskRunner under ProgressDialog
    public void runSorter()
    {
        try
        {
            // Does nothing when no sorter is set.
            if (sorter != null)
                LauncherWidget.runTask(sorter);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // deletes the files of the last sort (its sorted runs, merged file and index) and its folders when they are left empty;
    // an empty key makes the sorter's folder the project folder, so nothing else in it is touched
    public void clearResults()
    {
        try
        {
            if (sorter == null)
                return;
            // The block files go first, because File.delete removes a folder only when it is
            // empty, and the folders are the last two entries of the array below.
            for (Block block : sorter.blockList)
                new File(block.path).delete();
            // The order is merged file, index, temporary folder, work folder. Entries with an
            // empty path are skipped.
            for (String path : new String[] { sorter.mergedPath, sorter.indexPath, sorter.tempDir, sorter.workDir })
                if (path.length() > 0)
                    new File(path).delete();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void showHelp()
    {
        JOptionPane.showMessageDialog(MainWindow.get(),
            "Sorts the project's rows by one or two key columns into a merged file and an index.",
            "", JOptionPane.INFORMATION_MESSAGE);
    }
}
