/*
 * registerColumn saves only when the table has the column and is the open project's table, of type
 * DataTable2. It then writes that table in binary as HEADER_FILE in the project folder and leaves
 * any other table alone.
 */
import java.io.File;

// Keeps the columns that screens add to the open project's tables: a column registered on the project's
// trace header table is saved with the table in the project folder, so that the other screens find it.
public class ColumnManager
{
    public void registerColumn(DataTable table, String name) throws Exception
    {
        if (table == null || !table.hasColumn(name))
            return;
        Project project = AppContext2.getInstance().getProject();
        if (project != null && table == project.getTable() && table instanceof DataTable2)
            ((DataTable2)table).saveBinary(new File(project.getFolder(), ImportJob.HEADER_FILE).getPath());
    }
}
