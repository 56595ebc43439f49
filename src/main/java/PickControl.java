/*
 * A list of pick coordinates with a button below it. addPick appends a formatted entry to the
 * model the JList shows, and the button empties that model.
 */
import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// The picks made in a plot, listed, with a button that clears them.
public class PickControl extends JPanel
{
    protected DefaultListModel<String> picks = new DefaultListModel<String>();
    protected JButton clearButton = new JButton("Clear");

    public PickControl()
    {
        super(new BorderLayout());
        add(new JScrollPane(new JList<String>(picks)), BorderLayout.CENTER);
        add(clearButton, BorderLayout.SOUTH);
        clearButton.addActionListener(e -> picks.clear());
    }

    public void addPick(double x, double y)
    {
        // Two decimals each, so (1.234, 5) shows as "1.23  5.00". String.format uses the default
        // locale.
        picks.addElement(String.format("%.2f  %.2f", x, y));
    }
}
