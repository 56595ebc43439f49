/*
 * Reads a whole table from the store and shows one summary row per column, with the row count in a
 * label above the grid. Each numeric column is scanned once for its minimum, maximum and running
 * sum; the mean is that sum divided by the row count.
 */
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// The summary of a table of the store: its row count, and for each column its type, minimum, maximum and mean.
public class SummaryPanel extends JPanel
{
    protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Column", "Type", "Minimum", "Maximum", "Mean" }, 0);
    protected JLabel countLabel = new JLabel();

    public SummaryPanel(DataStore dataSource, String name, TableSource dataMode)
    {
        super(new BorderLayout());
        // Any failure is logged, and the panel keeps whatever rows were added before it.
        try
        {
            add(countLabel, BorderLayout.NORTH);
            add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
            DataTable table = dataSource.queryRows(name, "", ColumnNames.DEFAULT);
            countLabel.setText(name + ": " + table.getRowCount() + " rows");
            for (int c = 0; c < table.getColumnCount(); c++)
            {
                DataType type = table.getColumnType(c);
                // Text and Bool columns have no numeric range. An empty table would leave the
                // sentinels in place and divide by zero. So these cases get blank cells.
                if (type == DataType.Text || type == DataType.Bool || table.getRowCount() == 0)
                {
                    model.addRow(new Object[] { table.getColumnName(c), type, "", "", "" });
                    continue;
                }
                // Sentinels that the first value always replaces.
                double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
                for (int r = 0; r < table.getRowCount(); r++)
                {
                    double v = table.getDouble(r, c);
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                    sum += v;
                }
                model.addRow(new Object[] { table.getColumnName(c), type, min, max, sum / table.getRowCount() });
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
