/*
 * Shows a modal list of buttons, one for each start action, under a label with the base folder;
 * each button stores its Columns value in choice and closes the dialog. The dialog is modal and
 * setVisible is called inside the constructor, so the constructor returns only after the dialog
 * closes, and the caller can read choice right after creating it.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

// The first screen: open a project under the base folder or create one by an import; sets choice (Cancel when closed).
public class StartDialog extends JDialog
{
    public Columns choice = Columns.Cancel;

    public StartDialog(String baseDir, int version)
    {
        super((java.awt.Frame)null, "Start (version " + version + ")", true);
        try
        {
            // Set before the label reads it back through getBaseDir.
            AppContext.setBaseDir(baseDir);
            JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
            buttons.setBorder(new EmptyBorder(10, 10, 10, 10));
            addChoice(buttons, "Open project", Columns.OpenProject);
            addChoice(buttons, "Import SEG-Y", Columns.ImportSegy);
            addChoice(buttons, "Import SEG-Y (experimental)", Columns.ImportSegyExp);
            addChoice(buttons, "Import marine 2D", Columns.ImportMarine2D);
            addChoice(buttons, "Import several files", Columns.ImportMultiple);
            addChoice(buttons, "Import Sei2D", Columns.ImportSei2D);
            addChoice(buttons, "Import GLI", Columns.ImportGLI);
            addChoice(buttons, "Merge projects", Columns.Merge);
            addChoice(buttons, "Synthetic 2D", Columns.Synthetic2D);
            addChoice(buttons, "Cancel", Columns.Cancel);
            getContentPane().add(new JLabel(" " + AppContext.getBaseDir()), BorderLayout.NORTH);
            getContentPane().add(buttons, BorderLayout.CENTER);
            // Closing the window leaves choice at its initial Cancel.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            setLocationRelativeTo(null);
            setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    private void addChoice(JPanel panel, String text, Columns value)
    {
        JButton button = new JButton(text);
        // The lambda captures this button's own value, and dispose ends the modal wait.
        button.addActionListener(e -> {
            choice = value;
            dispose();
        });
        panel.add(button);
    }
}
