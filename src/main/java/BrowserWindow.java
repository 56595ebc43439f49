/*
 * A frame showing a table whose RowsModel reads the window's current data field on every call, so
 * load only swaps that field and tells the table. Columns are "#" (the row number), then one per
 * schema field numbered from 0, then "samples" (the row's sample count). The window makes itself
 * visible in its constructor.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A window that browses the rows of a data set: one table row a data set row, with its header values by field key
 * and its sample count. It shows itself when made.
 */
public class BrowserWindow extends JFrame
{
    protected DataSet data = new DataSet();
    protected RowsModel model = new RowsModel();

    public BrowserWindow()
    {
        super("");
        // Failures while building the window are logged and the constructor still returns the
        // frame.
        try
        {
            getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(700, 500);
            setLocationRelativeTo(null);
            setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // browse this data set; refresh redraws the table at once
    public void load(DataSet data, boolean refresh)
    {
        // Null becomes an empty DataSet, so the model never reads from null.
        this.data = data != null ? data : new DataSet();
        // A structure change is fired because the column count follows the new schema, not only
        // the rows.
        if (refresh) model.fireTableStructureChanged();
    }

    public DataSet getData()
    {
        return data;
    }

    protected class RowsModel extends AbstractTableModel
    {
        @Override
        public int getRowCount()
        {
            return data.getRowCount();
        }

        // row number, the header fields, the sample count
        @Override
        public int getColumnCount()
        {
            // Example: a schema of 5 fields gives 7 columns, "#" plus fields 0..4 plus "samples".
            return data.getSchema().size() + 2;
        }

        @Override
        public String getColumnName(int column)
        {
            if (column == 0) return "#";
            if (column == getColumnCount() - 1) return "samples";
            // Column c shows field c − 1, so column 1 is headed "0".
            return Integer.toString(column - 1);
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            try
            {
                if (column == 0) return row;
                DataRow r = data.getRow(row);
                if (column == getColumnCount() - 1) return r.getSamples().getSampleCount();
                return r.getValues().getString(column - 1);
            }
            catch (Exception e)
            {
                // A row or value that cannot be read shows as a blank cell instead of breaking the
                // table's painting.
                return "";
            }
        }
    }
}
