/*
 * Holds the open project: a fixed name, a folder under the base folder worked out on every call,
 * and the header table, loaded on first use and then kept.
 */
import java.io.File;

// The open project: its name, its folder under the base folder and its trace header table (headers.bin).
public class Project
{
    protected final String name;
    protected DataTable table;

    public Project(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public File getFolder()
    {
        // Computed fresh, so a change of the base folder takes effect on the next call.
        return new File(AppContext.getBaseDir(), name);
    }

    // the trace header table, read on first use
    public DataTable getTable() throws Exception
    {
        if (table == null)
        {
            DataTable2 t = new DataTable2();
            t.loadBinary(new File(getFolder(), ImportJob.HEADER_FILE).getPath());
            t.setName(name);
            // The table is stored only after a good load, so if loadBinary throws, the next call
            // tries again.
            table = t;
        }
        return table;
    }

    // what the computations changed in the project
    protected ProjectState state = new ProjectState();

    public ProjectState getState()
    {
        return state;
    }
}
