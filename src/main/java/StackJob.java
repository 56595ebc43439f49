/*
 * Runs synchronously as a Task. It checks that a version was chosen and that its folder exists
 * under the project's versions folder. It then builds a SettingsNode of the stack's values, with a
 * chain child that names each model node's class in order. The node is saved as <title>.cfg, or
 * stack.cfg when the title is empty. On success it sets savedFile and reports 100 percent; on
 * failure it logs the error, keeps the message in errorMessage and sets failed.
 */
import java.io.File;

// Saves the settings of a stack into the chosen version of the open project: one settings file named after the
// stack's title in the version's folder, with the stack's values and the nodes of its processing chain.
public class StackJob extends Task
{
    public DiagramModel model;
    public String selection;
    public String title = "";
    public int count = 1;
    public int xValue;
    public int yValue;
    public int zValue;
    public int minimum;
    public int maximum;
    public int width;

    public File savedFile;

    public StackJob()
    {
        name = "StackJob";
        runAsync = false;
    }

    @Override
    public boolean run(TaskProgressListener progress)
    {
        try
        {
            if (selection == null || selection.isEmpty())
                throw new Exception("no version chosen");
            File folder = new File(new File(LauncherWidget.projectFolder(), VersionSource.FOLDER), selection);
            if (!folder.isDirectory())
                throw new Exception("no version " + selection);
            SettingsNode stack = new SettingsNode();
            stack.setValue("title", title);
            stack.setValue("count", (long)count);
            stack.setValue("x", (long)xValue);
            stack.setValue("y", (long)yValue);
            stack.setValue("z", (long)zValue);
            stack.setValue("minimum", (long)minimum);
            stack.setValue("maximum", (long)maximum);
            stack.setValue("width", (long)width);
            SettingsNode chain = stack.getChild("chain");
            for (int i = 0; model != null && i < model.getNodeCount(); i++)
                chain.setValue(String.valueOf(i), model.getNode(i).getClass().getSimpleName());
            savedFile = new File(folder, (title.isEmpty() ? "stack" : title) + ".cfg");
            stack.save(savedFile.getPath());
            progress.setProgress(100);
            return true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            // valueOf turns a null message into the text "null" rather than leaving the field
            // null.
            errorMessage = String.valueOf(e.getMessage());
        }
        failed = true;
        return false;
    }
}
