/*
 * Holds a table in memory and moves it to and from a binary file. The writing constructor copies
 * only the layout's column names and types; write appends rows, and close saves everything in one
 * go. The reading constructor loads the file at once.
 */
import java.util.logging.Logger;

/**
 * A table kept in a file (DataTable2's binary form): made with the columns of a layout table, by position, and
 * filled in batches with write(rows); close() writes it to folder/name. Made from folder and name alone it reads
 * the file back.
 */
public class TableFile extends MemoryTable
{
    protected String path;
    // the file format the writer was asked for (one binary form here)
    protected int format;

    public TableFile(String folder, String name, DataTable layout, int format) throws Exception
    {
        this.path = FileUtils.combine(folder, name);
        this.format = format;
        setName(name);
        for (int c = 0; c < layout.getColumnCount(); c++)
            addColumn(layout.getColumnName(c), layout.getColumnType(c));
    }

    public TableFile(String folder, String name) throws Exception
    {
        this.path = FileUtils.combine(folder, name);
        loadBinary(path);
    }

    // adds the rows of a table with the same columns (by position)
    public void write(DataTable rows) throws Exception
    {
        // Columns are matched by position, so the source needs at least this table's columns, in
        // the same order; this table's column type picks the accessor.
        for (int r = 0; r < rows.getRowCount(); r++)
        {
            int row = addRow();
            for (int c = 0; c < getColumnCount(); c++)
            {
                DataType type = getColumnType(c);
                if (type == DataType.Text)
                    setText(row, c, rows.getText(r, c));
                else if (type == DataType.Bool)
                    setBool(row, c, rows.getBool(r, c));
                else
                    setDouble(row, c, rows.getDouble(r, c));
            }
        }
    }

    // writes the table to its file
    public void close(Logger log) throws Exception
    {
        saveBinary(path);
        // The log is optional; when one is given, it gets the path and the row count after saving.
        if (log != null)
            log.info(path + ": " + getRowCount());
    }
}
