/*
 * Each item is wrapped in a titled box that spans the width but keeps its preferred height. A
 * vertical glue after the last box takes the spare height, so the boxes stay packed at the top.
 */
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

// A column of titled panels, one under the other.
public class ListPanel extends JPanel
{
    public ListPanel()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void addItem(String title, Component item)
    {
        JPanel box = new JPanel(new java.awt.BorderLayout());
        box.setBorder(BorderFactory.createTitledBorder(title));
        box.add(item);
        box.setAlignmentX(Component.LEFT_ALIGNMENT);
        box.setMaximumSize(new Dimension(Integer.MAX_VALUE, box.getPreferredSize().height));
        // The trailing glue is taken off and added again after the new box.
        if (getComponentCount() > 0)
            remove(getComponentCount() - 1);
        add(box);
        add(Box.createVerticalGlue());
        revalidate();
    }
}
