/*
 * Writes each mapping row to one line of a text file, looking up the column's group in the given
 * metadata. After each line it reports progress to the listener as a percentage.
 */
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Writes the field-mapping rows of ConfigDialog to a file: one line a row, "source,column,value,type,table", where
 * table is the database table that holds the column (empty if none does).
 */
public class MappingExporter
{
    protected String path;
    protected ArrayList<RowData> rows;

    public MappingExporter(String path, ArrayList<RowData> rows)
    {
        this.path = path;
        this.rows = rows;
    }

    public void export(Metadata metadata, ProgressListener listener) throws Exception
    {
        try (PrintWriter out = new PrintWriter(path))
        {
            for (int i = 0; i < rows.size(); i++)
            {
                RowData row = rows.get(i);
                // groupOf gives the group of the first field with that name, so duplicate names
                // across tables export only the first table; with no metadata, the table part is
                // empty.
                String table = metadata == null ? null : metadata.groupOf(row.secondary);
                out.println(row.primary + "," + row.secondary + "," + row.value + "," + row.type.Description + ","
                    + (table == null ? "" : table));
                // With four rows, progress reads 25, 50, 75 and finally 100 after the last line.
                if (listener != null) listener.setProgress(100.0 * (i + 1) / rows.size());
            }
        }
    }
}
