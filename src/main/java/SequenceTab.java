/*
 * Shows the entries of a transect's Profile, taken from getSampler, in a single-selection table of
 * depth, velocity and pick count. setTransect clears and refills the table model. selectEntry
 * selects a row by index and scrolls it into view.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

// The entries of a transect's velocity profile, one row each: depth, velocity and the picks that support it.
public class SequenceTab extends JPanel
{
    protected Transect transect;
    /**
     * Starts with zero rows; setTransect fills it.
     */
    protected DefaultTableModel model = new DefaultTableModel(new Object[] { "Depth", "Velocity", "Picks" }, 0);
    protected JTable table = new JTable(model);

    public SequenceTab(Transect transect)
    {
        super(new BorderLayout());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(table), BorderLayout.CENTER);
        setTransect(transect);
    }

    public void setTransect(Transect transect)
    {
        try
        {
            this.transect = transect;
            // Rows are cleared first, so a null transect or profile leaves the table empty.
            model.setRowCount(0);
            Profile profile = transect == null ? null : transect.getSampler();
            // The profile null check sits in the loop condition, so a missing profile adds no
            // rows.
            for (int i = 0; profile != null && i < profile.getEntryCount(); i++)
            {
                Entry e = profile.getEntry(i);
                model.addRow(new Object[] { e.depth, e.velocity, e.getCount() });
            }
        }
        catch (Exception e)
        {
            // Errors while reading entries are logged, and rows added before the failure stay.
            ErrorLogger.log(e);
        }
    }

    public void selectEntry(int index)
    {
        // Out-of-range indices are ignored.
        if (index >= 0 && index < table.getRowCount())
        {
            table.setRowSelectionInterval(index, index);
            // Scrolls the enclosing JScrollPane so the selected row is in view.
            table.scrollRectToVisible(table.getCellRect(index, 0, true));
        }
    }
}
