/*
 * Offers a uniform-spacing check box and start and end fields in a vertical panel, and reads them
 * back through clamped getters. sample trims a frame's trailing rows to the width of the range;
 * configure only stores the header for later frames.
 */
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

// How the traces of a frame are placed along the plot: evenly spaced (then each frame is cut to at most the
// range's count of traces), or at their header position within the range start..end.
public class TraceSampler extends PanelBuilder
{
    protected JCheckBox uniformBox = new JCheckBox("Uniform spacing", true);
    protected JTextField startField = new JTextField("0");
    protected JTextField endField = new JTextField("1000");
    protected Metadata header = new Metadata();

    public TraceSampler()
    {
        super(Orientation.Vertical, 3, null);
        addComponent(uniformBox, 0);
        GridPanel grid = addGrid(0, 0);
        grid.addRow(0, new javax.swing.JLabel("Start"), startField);
        grid.addRow(1, new javax.swing.JLabel("End"), endField);
    }

    // the fields of the frames that follow
    public void configure(Metadata header)
    {
        this.header = header;
    }

    public boolean isUniformSpacing()
    {
        return uniformBox.isSelected();
    }

    public double getRangeStart()
    {
        return SwingHelper.clampFieldDouble(startField, 0.0, -1e9, 1e9);
    }

    public double getRangeEnd()
    {
        // Passes start + 1 as the lower bound, so end is held above start wherever clamping
        // applies.
        return SwingHelper.clampFieldDouble(endField, 1000.0, getRangeStart() + 1, 1e9);
    }

    // evenly spaced frames keep their first traces, at most end - start of them
    public void sample(DataSet frame)
    {
        // keep is truncated and at least 1: a range from 0 to 2.5 keeps 2 rows. Rows are removed
        // from the end, so the first ones remain.
        int keep = (int)Math.max(1, getRangeEnd() - getRangeStart());
        while (frame.getRowCount() > keep)
            frame.rows.remove(frame.getRowCount() - 1);
    }
}
