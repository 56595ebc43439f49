/*
 * Panel for editing the minimum and maximum of a color scale shown by an embedded ColorScaleView.
 * A checkbox turns the user range on or off and enables the two fields. Entering a value in either
 * field bounds both values, writes them into the scale, repaints and notifies the receiver. Reset
 * restores the scale's own range. As the ColorScaleListener passed to the view, rangeChanged
 * refreshes the fields and rangeCommitted notifies the receiver, which is held only through a weak
 * reference.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangeEditPanel extends PanelBuilder implements ColorScaleListener, ActionListener
{
    @Override
    public void rangeChanged(final Object o) {
        try {
            final double min = this.getModel().getMinimum();
            final double max = this.getModel().getMaximum();
            final double span = max - min;
            this.minField.setText(TextUtils.format(min, span));
            this.maxField.setText(TextUtils.format(max, span));
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    @Override
    public void rangeCommitted(final Object o) {
        try {
            this.notifyOwner();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            if (actionEvent.getSource() == this.enableCheck) {
                final boolean selected = this.enableCheck.isSelected();
                this.minField.setEnabled(selected);
                this.maxField.setEnabled(selected);
                this.graph.getScale().setUserRangeEnabled(selected);
                // Turning the range off repaints and notifies at once. Turning it on waits until a
                // value is entered in a field.
                if (!selected) {
                    this.graph.repaint();
                    this.notifyOwner();
                }
            }
            else if (actionEvent.getSource() == this.minField) {
                // For a min entry, min is bounded by -1e20 and 1e20, with the current model value
                // passed as the default. Max's lower bound is min + 0.01; for example, min 5 gives
                // max at least 5.01.
                final double min = SwingHelper.clampFieldDouble(this.minField, this.getModel().getMinimum(), -1.0E20, 1.0E20);
                final double max = SwingHelper.clampFieldDouble(this.maxField, this.getModel().getMaximum(), min + 0.01, 1.0E20);
                // The range is written while the user-range flag is off, then the flag is turned
                // back on, so the user range is left enabled.
                this.getModel().setUserRangeEnabled(false);
                this.getModel().setRange(min, max);
                this.getModel().setUserRangeEnabled(true);
                this.graph.repaint();
                this.notifyOwner();
            }
            else if (actionEvent.getSource() == this.minField || actionEvent.getSource() == this.maxField) {
                // For a max entry the order is reversed: max is bounded first, and min's upper
                // bound becomes max - 0.01; for example, max 10 caps min at 9.99.
                final double max = SwingHelper.clampFieldDouble(this.maxField, this.getModel().getMaximum(), -1.0E20, 1.0E20);
                final double min = SwingHelper.clampFieldDouble(this.minField, this.getModel().getMinimum(), -1.0E20, max - 0.01);
                this.getModel().setUserRangeEnabled(false);
                this.getModel().setRange(min, max);
                this.getModel().setUserRangeEnabled(true);
                this.graph.repaint();
                this.notifyOwner();
            }
            else if (actionEvent.getSource() == this.resetButton) {
                this.getModel().resetRange();
                // After resetRange, a direct call to rangeChanged makes the fields show the
                // restored bounds.
                this.rangeChanged(this.getModel());
                this.graph.repaint();
                this.notifyOwner();
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public RangeEditPanel(final Receiver receiver) {
        super(Orientation.Vertical, 0, null);
        this.maxField = new JTextField(" ");
        this.minField = new JTextField(" ");
        this.enableCheck = new JCheckBox(RangeEditPanel.strings[1]);
        try {
            if (receiver != null) {
                // The weak reference keeps this panel from holding the receiver in memory. With a
                // null receiver, owner stays null and notifyOwner does nothing.
                this.owner = new WeakReference<Receiver>(receiver);
            }
            this.statusLabel = this.addLabel("", 0, 0);
            this.statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            this.statusLabel.setForeground(Color.blue);
            this.addComponent(this.enableCheck, 0);
            final GridPanel grid = this.addGrid(0, 0);
            grid.addRow(0, new JLabel(strings[3]), this.minField);
            grid.addRow(1, new JLabel(strings[2]), this.maxField);
            // Starts with the user range off and both fields disabled to match; ticking the
            // checkbox enables them.
            this.enableCheck.setSelected(false);
            this.minField.setEnabled(false);
            this.maxField.setEnabled(false);
            this.minField.addActionListener(this);
            this.maxField.addActionListener(this);
            this.enableCheck.addActionListener(this);
            this.graph = new ColorScaleView(this);
            this.addComponent(this.graph, 10);
            this.resetButton = this.addButton(RangeEditPanel.strings[0], this, 0);
            FontUtil.setFontRecursive(this, -2, null, true);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public void refresh() {
        this.graph.repaint();
    }
    
    public void setStatus(final String text) {
        try {
            // A null status clears the label instead of being passed to setText.
            if (text == null) {
                this.statusLabel.setText("");
                return;
            }
            this.statusLabel.setText(text);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Hands this panel to the receiver, returning quietly when no receiver was given or it has
     * been garbage collected.
     */
    protected void notifyOwner() {
        try {
            if (this.owner == null) {
                return;
            }
            final Receiver receiver = this.owner.get();
            if (receiver == null) {
                return;
            }
            receiver.receive(this);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * The scale is read from the graph view on each call rather than stored here.
     */
    public ColorScale getModel() {
        return this.graph.getScale();
    }
    
    protected JTextField maxField;
    protected JTextField minField;
    protected JButton resetButton;
    protected WeakReference<Receiver> owner;
    protected ColorScaleView graph;
    protected JLabel statusLabel;
    protected JCheckBox enableCheck;
    public static int instances;
    private static final String[] strings;
    
    static {
        final String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;
    }
    
    // Reverses the XOR obfuscation of the string table.
    private static String decode(final String encoded) {
        // Same cycling XOR as the other tables, with this class's five keys chosen by index mod 5;
        // the result is interned.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 47;
                    break;
                }
                case 1: {
                    key = 42;
                    break;
                }
                case 2: {
                    key = 79;
                    break;
                }
                case 3: {
                    key = 65;
                    break;
                }
                default: {
                    key = 13;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
