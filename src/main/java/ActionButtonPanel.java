/*
 * A horizontal panel made of a text field for a path, a "..." browse button and, when asked for, a
 * Save button. All three send their action events to actionPerformed, which passes the result on
 * to the Refreshable listener through onSelectionChanged. Enter in the field, or a path picked
 * with the browse button, reports the field's current text. A Save click reports the SAVE_COMMAND
 * string instead, so the listener can tell the two apart by the value it gets.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

// A path field with a browse button (and optionally a save button); a new path or a save click goes to the listener.
public class ActionButtonPanel extends PanelBuilder implements ActionListener
{
    public static final String SAVE_COMMAND = "save";

    // false: the path can only be chosen with the browse button
    public boolean editable = true;

    /**
     * The field is typable only while both the panel's editable flag and the field's own editable
     * state are true, so clearing editable blocks typing without calling setEditable.
     */
    protected JTextField field = new JTextField()
    {
        @Override
        public boolean isEditable()
        {
            return editable && super.isEditable();
        }
    };
    protected JButton browseButton = new JButton("...");
    protected JButton saveButton;
    protected boolean directories;
    protected boolean saveMode = false;
    protected Refreshable listener;

    // directories: the browse button chooses folders instead of files
    public ActionButtonPanel(boolean directories, int padding, String title, Refreshable listener)
    {
        this(directories, false, padding, title, listener);
    }

    public ActionButtonPanel(boolean directories, boolean withSave, int padding, String title, Refreshable listener)
    {
        super(Orientation.Horizontal, padding, title);
        // Any failure while building is logged and not thrown, so the panel can come out with only
        // some of its parts added.
        try
        {
            this.directories = directories;
            this.listener = listener;
            addComponent(field, 10);
            addComponent(browseButton, 0);
            field.addActionListener(this);
            browseButton.addActionListener(this);
            if (withSave)
            {
                saveButton = new JButton("Save");
                saveButton.setActionCommand(SAVE_COMMAND);
                saveButton.addActionListener(this);
                addComponent(saveButton, 0);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // the browse button then asks for a file to write
    public void setSaveMode()
    {
        saveMode = true;
    }

    public String getText()
    {
        return field.getText();
    }

    public void setText(String path)
    {
        field.setText(path);
    }

    protected void fireChanged(Object value)
    {
        if (listener != null)
            listener.onSelectionChanged(this, value);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Without a Save button saveButton stays null, and this test never matches a real
            // event source.
            if (e.getSource() == saveButton)
            {
                fireChanged(SAVE_COMMAND);
                return;
            }
            if (e.getSource() == browseButton)
            {
                // Folders are chosen starting from the current text; otherwise save mode asks for
                // a file to write, starting from the current text, and plain mode opens a file
                // chooser with no start path.
                String path = directories ? FileChooser.chooseDirectory(getText())
                    : saveMode ? FileChooser.chooseSaveFile(getText()) : FileChooser.chooseFile();
                // A null path leaves the field unchanged and tells the listener nothing.
                if (path == null) return;
                setText(path);
            }
            // Reached both for Enter in the field and after a browse, so the listener always gets
            // whatever text the field holds now.
            fireChanged(getText());
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
