/**
 * Exports a table file (TableFile, DataTable2's binary form) as text: made with the file's path, it writes the
 * table's rows to path.csv next to it.
 */
public class TableCsvExporter
{
    public TableCsvExporter(String path)
    {
        try
        {
            // All the work happens in the constructor; failures are logged, not thrown, so the
            // caller cannot tell whether the CSV was written.
            new TableFile(path, "").exportCsv(path + ".csv");
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
