/*
 * Adapts a DataTable to Swing's read-only table model: a null table shows as empty, and every cell
 * shows its text form from getText.
 */
import javax.swing.table.AbstractTableModel;

// Shows a DataTable in a JTable.
public class DataTableModel extends AbstractTableModel
{
    protected DataTable table;

    public DataTableModel(DataTable table)
    {
        this.table = table;
    }

    public int getRowCount()
    {
        return table == null ? 0 : table.getRowCount();
    }

    public int getColumnCount()
    {
        return table == null ? 0 : table.getColumnCount();
    }

    public String getColumnName(int column)
    {
        try
        {
            return table.getColumnName(column);
        }
        catch (Exception e)
        {
            // A failing lookup is logged and shown as an empty header instead of letting the
            // exception reach Swing's painting code.
            ErrorLogger.log(e);
            return "";
        }
    }

    public Object getValueAt(int row, int column)
    {
        try
        {
            return table.getText(row, column);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return "";
        }
    }
}
