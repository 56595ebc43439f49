// What the screens currently show: the open project's traces; its content is their header fields.
public class DataView
{
    // the header fields of the open project's traces (none when no project is open)
    public Metadata getContent()
    {
        // Stays empty if the table cannot be read; a failure part-way keeps the fields added
        // before it.
        Metadata fields = new Metadata();
        try
        {
            DataTable table = LauncherWidget.projectTable();
            for (int c = 0; c < table.getColumnCount(); c++)
                fields.addColumn("", table.getColumnName(c), table.getColumnType(c));
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        return fields;
    }
}
