/*
 * Gathers a fixed set of name/value facts once, when the panel is built, and shows them in a
 * two-column table. The figures do not update afterwards.
 */
import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// Shows the state of the running system: processors, memory, Java, and the project folders.
public class SystemWidget extends JPanel
{
    public SystemWidget()
    {
        super(new BorderLayout());
        try
        {
            Runtime runtime = Runtime.getRuntime();
            // Sizes are divided as longs, so they round down to whole megabytes.
            long mb = 1024 * 1024;
            String base = AppContext.getBaseDir();
            String project = AppContext2.getInstance().getCurrentProject();
            // Used memory is total heap minus free heap; free disk is blank when there is no base
            // folder.
            Object[][] rows = {
                { "Processors", AppContext.processorCount },
                { "Memory used (MB)", (runtime.totalMemory() - runtime.freeMemory()) / mb },
                { "Memory max (MB)", runtime.maxMemory() / mb },
                { "Java", System.getProperty("java.version") },
                { "System", System.getProperty("os.name") + " " + System.getProperty("os.arch") },
                { "Base folder", base },
                { "Project", project },
                { "Free disk (MB)", base == null ? "" : new File(base).getUsableSpace() / mb },
            };
            add(new JScrollPane(new JTable(rows, new Object[] { "Name", "Value" })), BorderLayout.CENTER);
        }
        catch (Exception e)
        {
            // On failure the panel stays empty and the error is logged.
            ErrorLogger.log(e);
        }
    }
}
