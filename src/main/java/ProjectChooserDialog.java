/*
 * Modal dialog listing the subfolders of the base folder by name. The constructor builds the
 * window and shows it. Because the dialog is modal, setVisible does not return until it closes, so
 * confirmed and recovery are set when the constructor returns. OK or a double click runs choose,
 * which stores the chosen name in the settings and closes. Cancel or the close box leaves
 * confirmed false.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// Lists the projects (the folders under the base folder); OK puts the chosen one in the program's settings.
public class ProjectChooserDialog extends JDialog
{
    public boolean confirmed;
    /**
     * Set only by choose; after Cancel it is false whatever the constructor was given.
     */
    public boolean recovery;

    private final JList<String> list;
    private final JCheckBox recoveryBox = new JCheckBox("Recovery start");

    public ProjectChooserDialog(boolean recovery)
    {
        super((java.awt.Frame)null, "Open project", true);
        // File.list gives null when the base folder is missing or unreadable.
        String[] names = new File(AppContext.getBaseDir()).list((dir, name) -> new File(dir, name).isDirectory());
        if (names == null)
            names = new String[0];
        // Sorted so the list reads alphabetically, e.g. alpha before beta.
        Arrays.sort(names);
        list = new JList<>(names);
        try
        {
            recoveryBox.setSelected(recovery);
            JButton ok = new JButton("OK");
            JButton cancel = new JButton("Cancel");
            // OK stays off until a name is selected, so choose never stores a null name.
            ok.setEnabled(false);
            list.addListSelectionListener(e -> ok.setEnabled(list.getSelectedValue() != null));
            list.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // Needs a selection, because a double click on empty space selects nothing.
                    if (e.getClickCount() == 2 && list.getSelectedValue() != null)
                        choose();
                }
            });
            ok.addActionListener(e -> choose());
            cancel.addActionListener(e -> dispose());
            JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            south.add(recoveryBox);
            south.add(ok);
            south.add(cancel);
            getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
            getContentPane().add(south, BorderLayout.SOUTH);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(400, 400);
            setLocationRelativeTo(null);
            // Blocks here until the dialog is disposed.
            setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    private void choose()
    {
        // The setting's key is ProjectLauncher.strings[7].
        AppContext.getInstance().settings.put(ProjectLauncher.strings[7], list.getSelectedValue());
        recovery = recoveryBox.isSelected();
        confirmed = true;
        dispose();
    }
}
