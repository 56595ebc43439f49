/*
 * The table model reads and writes the configuration itself, one table row per column definition,
 * so nothing is cached here. Add and remove change the configuration directly, after first
 * committing any open cell edit. reload then makes the table read everything again. Because the
 * row count comes from the configuration, reload must also follow any change made elsewhere.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Edits the column definitions of a connection configuration in a table (name, limit), with buttons that add and
 * remove columns. Each edit goes to the configuration at once, which tells its listeners.
 */
public class ColumnEditorPanel extends JPanel implements ActionListener
{
    protected ConnectionConfig config;
    protected MainWindow parentWindow;
    protected ColumnsModel model = new ColumnsModel();
    protected JTable table = new JTable(model);
    protected JButton addButton = new JButton("+");
    protected JButton removeButton = new JButton("-");

    public ColumnEditorPanel(ConnectionConfig config, MainWindow parentWindow)
    {
        super(new BorderLayout());
        this.config = config;
        this.parentWindow = parentWindow;
        try
        {
            add(new JScrollPane(table), BorderLayout.CENTER);
            PanelBuilder buttons = new PanelBuilder(Orientation.Horizontal, 3, null);
            buttons.addComponent(addButton, 0);
            buttons.addComponent(removeButton, 0);
            addButton.addActionListener(this);
            removeButton.addActionListener(this);
            add(buttons, BorderLayout.SOUTH);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // shows the configuration's columns again
    public void reload()
    {
        model.fireTableDataChanged();
    }

    // ends an edit in progress, keeping its value
    public void commitEdits()
    {
        // getCellEditor returns an editor only while editing, hence the check; stopCellEditing
        // passes the value on to setValueAt.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
    }

    // drops an edit in progress
    public void closeEditors()
    {
        if (table.isEditing()) table.getCellEditor().cancelCellEditing();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Committing first writes an open edit to the row it began in, before adding or
            // removing shifts the rows.
            commitEdits();
            if (e.getSource() == addButton)
            {
                int n = config.getColumnCount();
                // A new column doubles the last limit, so 500 gives 1000; with no columns it
                // starts at 1000.
                double limit = n > 0 ? config.getColumn(n - 1).limit * 2.0 : 1000.0;
                config.addColumn("", limit);
            }
            else if (e.getSource() == removeButton)
            {
                int row = table.getSelectedRow();
                // With no selection the last column is removed; an empty configuration gives −1,
                // and nothing is removed.
                if (row < 0) row = config.getColumnCount() - 1;
                if (row >= 0) config.removeColumn(row);
            }
            reload();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    protected class ColumnsModel extends AbstractTableModel
    {
        @Override
        public int getRowCount()
        {
            return config.getColumnCount();
        }

        @Override
        public int getColumnCount()
        {
            return 2;
        }

        @Override
        public String getColumnName(int column)
        {
            return column == 0 ? "Name" : "Limit";
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            return true;
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            ConnectionConfig.ColumnDef c = config.getColumn(row);
            // The limit is shown as text, for example 1000.0, and setValueAt parses it back.
            return column == 0 ? c.name : Double.toString(c.limit);
        }

        @Override
        public void setValueAt(Object value, int row, int column)
        {
            try
            {
                // Text that is not a number throws in parseDouble; the error is logged and the
                // limit stays as it was.
                ConnectionConfig.ColumnDef c = config.getColumn(row);
                if (column == 0)
                    config.setColumn(row, value.toString().trim(), c.limit);
                else
                    config.setColumn(row, c.name, Double.parseDouble(value.toString().trim()));
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
    }
}
