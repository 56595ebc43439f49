/*
 * Shows the workspace's table in a scrolling JTable under a label with its file path. refresh
 * reads the path and table from WorkspaceData anew and installs a fresh DataTableModel. The
 * ancestor listener calls it whenever the panel is added to a shown hierarchy or made visible, and
 * failures are only logged.
 */
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

// A tab that shows the workspace's data as a table; it reads the data again each time it is shown.
public class DatasetTab extends JPanel implements AncestorListener
{
    protected WorkspaceData dataset;
    protected JTable table = new JTable();
    protected JLabel pathLabel = new JLabel(" ");

    public DatasetTab(WorkspaceData dataset)
    {
        super(new BorderLayout());
        this.dataset = dataset;
        add(pathLabel, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        addAncestorListener(this);
    }

    public void refresh()
    {
        try
        {
            // A single space keeps the label's height when there is no path.
            pathLabel.setText(dataset.getPath().isEmpty() ? " " : dataset.getPath());
            table.setModel(new DataTableModel(dataset.getTable()));
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void ancestorAdded(AncestorEvent event)
    {
        refresh();
    }

    @Override
    public void ancestorRemoved(AncestorEvent event)
    {
    }

    @Override
    public void ancestorMoved(AncestorEvent event)
    {
    }
}
