/*
 * Builds three tables side by side: the file's binary header, the layout's fields and a values
 * table that starts empty. The panel listens to both the file's dispatcher and the layout's
 * listeners, so either source calls onSelectionChanged. That call reloads the header, redraws the
 * field list and, when given a table, shows its values.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

// Shows a trace file's binary header, the header fields of a layout (name, byte position, type) and the values shown.
public class LowerInfoPanel extends PanelBuilder implements Refreshable
{
    protected AudioFile file;
    protected Data layout;
    protected JTable headerTable = new JTable();
    protected AbstractTableModel fieldModel;
    // the header values of the traces that a viewer shows (Data.showTraces)
    protected JTable valuesTable = new JTable();

    public LowerInfoPanel(AudioFile file, Data layout)
    {
        super(Orientation.Horizontal, 3, null);
        try
        {
            this.file = file;
            this.layout = layout;
            headerTable.setModel(file.getBinaryHeader());
            fieldModel = new AbstractTableModel()
            {
                public int getRowCount() { return LowerInfoPanel.this.layout.columns.size(); }

                public int getColumnCount() { return 3; }

                public Object getValueAt(int r, int c)
                {
                    HeaderField f = LowerInfoPanel.this.layout.columns.get(r);
                    // Column 1 shows lineNumber plus one, so positions count from one.
                    return c == 0 ? f.name : c == 1 ? (Object)(f.lineNumber + 1) : f.dataType.Description;
                }
            };
            addComponent(new JScrollPane(headerTable), 10);
            addComponent(new JScrollPane(new JTable(fieldModel)), 10);
            addComponent(new JScrollPane(valuesTable), 20);
            file.getDispatcher().addListener(this);
            layout.getListeners().addListener(this);
        }
        catch (Exception e)
        {
            // A failure is logged, and the tables not yet added stay out of the panel.
            ErrorLogger.log(e);
        }
    }

    // The file was opened or the layout changed.
    public void onSelectionChanged(Object source, Object value)
    {
        headerTable.setModel(file.getBinaryHeader());
        fieldModel.fireTableDataChanged();
        // Any other value leaves the values table as it was.
        if (value instanceof DataTable)
            valuesTable.setModel(new DataTableModel((DataTable)value));
    }
}
