/*
 * Builds the component a JTabbedPane shows in place of a tab's title: a title label and a flat x
 * button with a hover border.
 */
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

// The component of a closable tab: the tab's title and a small button that removes the tab.
public class TabHeader extends JPanel
{
    public TabHeader(final JTabbedPane tabbedPane)
    {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        try
        {
            setOpaque(false);
            add(new TabTitleLabel(this, tabbedPane));
            JButton close = new JButton("x");
            close.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 2));
            close.setContentAreaFilled(false);
            close.addMouseListener(new BorderHoverListener());
            close.addActionListener(e -> {
                // The index is looked up at click time, because removing other tabs shifts it. -1
                // means this header is no longer in the pane, and nothing is removed.
                int index = tabbedPane.indexOfTabComponent(this);
                if (index >= 0)
                    tabbedPane.remove(index);
            });
            add(close);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
