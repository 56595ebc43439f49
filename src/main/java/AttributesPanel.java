/*
 * A wizard page that shows model.layout's header fields as an editable table of name, byte
 * position from 1, type and a read check box. Each edit goes straight into its HeaderField, is
 * announced to the layout's listeners and triggers validation, which turns the status label blue
 * when the layout is both valid and complete and red otherwise. The table holds no copy of the
 * fields: onRefresh rereads every row, and onStop commits any edit still open.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

// Wizard page: the trace header fields to read, with their byte position (from 1), type and whether they are read.
public class AttributesPanel extends PanelBuilder implements Exportable
{
    protected StateModel model;
    protected JTable table = new JTable();
    protected JLabel statusLabel = new JLabel(" ");

    public AttributesPanel(StateModel model)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.model = model;
            table.setModel(new AbstractTableModel()
            {
                // Read live from the layout, so the rows follow its column list once the table is
                // told of a change.
                public int getRowCount() { return AttributesPanel.this.model.layout.columns.size(); }

                public int getColumnCount() { return 4; }

                public Class<?> getColumnClass(int c) { return c == 3 ? Boolean.class : String.class; }

                // Only the name column is read-only.
                public boolean isCellEditable(int r, int c) { return c > 0; }

                public Object getValueAt(int r, int c)
                {
                    HeaderField f = AttributesPanel.this.model.layout.columns.get(r);
                    // Positions are stored from 0 and shown from 1: a stored 8 shows as 9.
                    return c == 0 ? f.name : c == 1 ? Integer.toString(f.lineNumber + 1)
                        : c == 2 ? f.dataType.Description : (Object)f.visible;
                }

                public void setValueAt(Object v, int r, int c)
                {
                    HeaderField f = AttributesPanel.this.model.layout.columns.get(r);
                    // The typed position is parsed with the current shown value and the limits 1
                    // and 240, then stored less one.
                    if (c == 1)
                        f.lineNumber = SwingHelper.parseIntClamped(v.toString().trim(), f.lineNumber + 1, 1, 240) - 1;
                    else if (c == 2)
                        f.format = f.dataType = DataType.typeFromDescription(v.toString().trim());
                    else
                        f.visible = (Boolean)v;
                    // Listeners hear of the changed field before the status is rechecked.
                    AttributesPanel.this.model.layout.getListeners().fire(AttributesPanel.this, f);
                    validateInput();
                }
            });
            table.setShowGrid(true);
            table.setGridColor(Color.black);
            addComponent(new JScrollPane(table), 10);
            addComponent(statusLabel, 0);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public EventDispatcher getDispatcher()
    {
        return model.layout.getListeners();
    }

    @Override
    public boolean validateInput()
    {
        // Both checks must pass for the page to count as ready.
        boolean ok = model.layout.isValid() && model.layout.isComplete();
        statusLabel.setForeground(ok ? Color.blue : Color.red);
        return ok;
    }

    @Override
    public void onStop()
    {
        // Commits a cell still being edited so its value reaches the field before the page is
        // left.
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
    }

    @Override
    public void onRefresh()
    {
        ((AbstractTableModel)table.getModel()).fireTableDataChanged();
        validateInput();
    }
}
