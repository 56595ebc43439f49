/*
 * A JPanel on a GridBagLayout that puts each added component in the next cell of a single column
 * or row, counting cells in count. Every add helper builds a component, attaches an optional
 * listener and then calls addComponent. addComponent sets the grid position, weights, fill and
 * padding. Nested panels are further PanelBuilders or GridPanels, and addPair puts two components
 * in an unpadded horizontal sub-panel.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// A panel that lays its components out in one row or column, each with a weight for the extra space.
public class PanelBuilder extends JPanel
{
    protected Orientation orientation;
    protected int padding;
    /**
     * Index of the next free cell along the panel. It only grows, so each component goes after the
     * last one.
     */
    protected int count = 0;

    public PanelBuilder(Orientation orientation, int padding, String title)
    {
        // Failures are logged instead of thrown, so the constructor always completes, possibly
        // without its layout or border.
        try
        {
            this.orientation = orientation;
            // A negative padding becomes 0, since the value feeds the Insets on every side of each
            // cell.
            this.padding = Math.max(0, padding);
            setLayout(new GridBagLayout());
            if (title != null)
                setBorder(BorderFactory.createTitledBorder(title));
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // A vertical panel.
    public static PanelBuilder create(int padding, String title)
    {
        return new PanelBuilder(Orientation.Vertical, padding, title);
    }

    public static PanelBuilder createHorizontal(int padding, String title)
    {
        return new PanelBuilder(Orientation.Horizontal, padding, title);
    }

    // Adds a component after the last one; weight is its share of the extra space along the panel.
    public void addComponent(Component c, int weight)
    {
        try
        {
            GridBagConstraints bc = new GridBagConstraints();
            boolean vertical = orientation == Orientation.Vertical;
            bc.gridx = vertical ? 0 : count;
            bc.gridy = vertical ? count : 0;
            // Across the panel the weight is 1, so each component spans the full width (vertical)
            // or height (horizontal). Along the panel, the caller's weight (floored at 0) shares
            // out the extra space. For example, weights 1 and 3 in a column give the second
            // component three quarters of the spare height.
            bc.weightx = vertical ? 1.0 : Math.max(0, weight);
            bc.weighty = vertical ? Math.max(0, weight) : 1.0;
            // BOTH makes each component fill its whole cell instead of sitting at its preferred
            // size.
            bc.fill = GridBagConstraints.BOTH;
            bc.insets = new Insets(padding, padding, padding, padding);
            count++;
            add(c, bc);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // An empty space of the given size that also takes that weight of the extra space.
    public void addGap(int size)
    {
        Dimension d = orientation == Orientation.Vertical ? new Dimension(0, size) : new Dimension(size, 0);
        // The size doubles as the weight, so a 20-pixel gap also takes weight 20 of the spare
        // space. The large maximum size lets the filler stretch.
        addComponent(new Box.Filler(d, d, new Dimension(Short.MAX_VALUE, Short.MAX_VALUE)), size);
    }

    // A nested panel laid out across this one.
    public PanelBuilder addPanel(int padding, String title, int weight)
    {
        // Alternates direction: a column nests a row, and a row nests a column.
        return addPanel(orientation == Orientation.Vertical ? Orientation.Horizontal : Orientation.Vertical,
            padding, title, weight);
    }

    public PanelBuilder addPanel(Orientation orientation, int padding, String title, int weight)
    {
        PanelBuilder panel = new PanelBuilder(orientation, padding, title);
        addComponent(panel, weight);
        return panel;
    }

    public GridPanel addGrid(int padding, String title, int weight)
    {
        GridPanel grid = new GridPanel(padding, title);
        addComponent(grid, weight);
        return grid;
    }

    public GridPanel addGrid(int padding, int weight)
    {
        GridPanel grid = new GridPanel(padding);
        addComponent(grid, weight);
        return grid;
    }

    public JButton addButton(String text, ActionListener listener, int weight)
    {
        JButton button = new JButton(text);
        if (listener != null)
            button.addActionListener(listener);
        addComponent(button, weight);
        return button;
    }

    // alignment is a SwingConstants value
    public JLabel addLabel(String text, int alignment, int weight)
    {
        JLabel label = new JLabel(text, alignment);
        addComponent(label, weight);
        return label;
    }

    // Two components side by side.
    public void addPair(Component a, int weightA, Component b, int weightB)
    {
        // The sub-panel has no padding, no border and weight 0, so it takes no share of this
        // panel's extra space along its length.
        PanelBuilder row = addPanel(Orientation.Horizontal, 0, null, 0);
        row.addComponent(a, weightA);
        row.addComponent(b, weightB);
    }

    // A labelled text field.
    public JTextField addTextField(String label, String text, ActionListener listener)
    {
        JTextField field = new JTextField(text);
        if (listener != null)
            field.addActionListener(listener);
        // Label weight 0 and field weight 10 give all the spare width to the field.
        addPair(new JLabel(label), 0, field, 10);
        return field;
    }

    // A labelled choice box.
    public JComboBox<String> addCombo(String label, ItemListener listener)
    {
        JComboBox<String> combo = new JComboBox<String>();
        if (listener != null)
            combo.addItemListener(listener);
        addPair(new JLabel(label), 0, combo, 10);
        return combo;
    }
}
