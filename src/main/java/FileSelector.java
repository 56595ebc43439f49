/*
 * Both buttons change the list the same way: actionPerformed takes a copy of the current paths,
 * changes the copy and hands it to setFiles. setFiles refills the list model and notifies the
 * dispatcher's listeners with a null value. Paths are kept as absolute strings, and a path already
 * in the list is not added twice.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;

// A list of chosen files with buttons to add and remove; tells its listeners when the list changes.
public class FileSelector extends PanelBuilder implements ActionListener
{
    protected DefaultListModel<String> files = new DefaultListModel<String>();
    protected JList<String> list = new JList<String>(files);
    protected JButton addButton;
    protected JButton removeButton;
    protected EventDispatcher events = new EventDispatcher();

    public FileSelector(String title)
    {
        super(Orientation.Vertical, 3, title);
        try
        {
            addComponent(new JScrollPane(list), 10);
            PanelBuilder buttons = addPanel(3, null, 0);
            addButton = buttons.addButton("+", this, 0);
            removeButton = buttons.addButton("-", this, 0);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public EventDispatcher getEvents()
    {
        return events;
    }

    public ArrayList<String> getFiles()
    {
        // A new list on each call, so changing it does not change the model.
        return new ArrayList<String>(java.util.Collections.list(files.elements()));
    }

    public void setFiles(List<String> paths, boolean notify)
    {
        files.clear();
        for (String p : paths)
            files.addElement(p);
        // With notify false the list is refilled without telling listeners.
        if (notify)
            events.fire(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            ArrayList<String> paths = getFiles();
            // Any source other than addButton is treated as removal of the selected paths.
            if (e.getSource() == addButton)
            {
                JFileChooser fc = new JFileChooser();
                fc.setMultiSelectionEnabled(true);
                // A cancelled dialog returns before setFiles, so listeners hear nothing.
                if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
                    return;
                for (File f : fc.getSelectedFiles())
                    if (!paths.contains(f.getAbsolutePath()))
                        paths.add(f.getAbsolutePath());
            }
            else
                paths.removeAll(list.getSelectedValuesList());
            // Reached after either button, so listeners are told even when nothing changed.
            setFiles(paths, true);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
