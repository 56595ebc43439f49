/*
 * Wizard page with five rows, each a check box and 2, 2, 2, 2 and 3 text fields. The rows are the
 * first range (min, max), the second range (min, max), the filter (value, width), the reordering
 * (start, step) and the correction (start, end, step). onStart copies the StateModel into the
 * widgets and onStop copies them back. validateInput checks the switched-on ranges and the step
 * and colours the status label; onRefresh runs it again.
 */
import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Wizard page: the two value ranges, the filter, the reordering and the correction an import applies, each switched on or off.
public class RangesPanel extends PanelBuilder implements Exportable
{
    protected StateModel model;
    protected JCheckBox[] boxes = new JCheckBox[5];
    protected JTextField[][] fields = new JTextField[5][];
    protected JLabel statusLabel = new JLabel(" ");

    public RangesPanel(StateModel model)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.model = model;
            // Fields per row; must match the values arrays in onStart and the reads in onStop.
            int[] counts = { 2, 2, 2, 2, 3 };
            GridPanel grid = addGrid(3, 0);
            for (int row = 0; row < boxes.length; ++row)
            {
                boxes[row] = new JCheckBox();
                // The box takes column 0, so a row's fields sit in columns 1 to 3.
                grid.addCell(boxes[row], row, 0);
                fields[row] = new JTextField[counts[row]];
                for (int i = 0; i < counts[row]; ++i)
                {
                    fields[row][i] = new JTextField(8);
                    grid.addCell(fields[row][i], row, i + 1);
                }
            }
            addComponent(statusLabel, 0);
            addGap(10);
            // Fills the widgets from the model at once, so the page opens with its current
            // settings.
            onStart();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // Shows the model's settings.
    @Override
    public void onStart()
    {
        StateModel m = model;
        // Row order here is the order of boxes and fields: 0 and 1 ranges, 2 filter, 3 reordering,
        // 4 correction.
        boolean[] on = { m.firstRangeEnabled, m.secondRangeEnabled, m.filterEnabled, m.reorderEnabled, m.correctionEnabled };
        double[][] values = { { m.firstRangeMin, m.firstRangeMax }, { m.secondRangeMin, m.secondRangeMax },
            { m.filterValue, m.filterWidth }, { m.reorderStart, m.reorderStep },
            { m.correctionStart, m.correctionEnd, m.correctionStep } };
        for (int row = 0; row < boxes.length; ++row)
        {
            boxes[row].setSelected(on[row]);
            for (int i = 0; i < fields[row].length; ++i)
                fields[row][i].setText(row == 3 || (row == 4 && i == 2) ? Integer.toString((int)values[row][i]) : Float.toString((float)values[row][i]));
        }
    }

    @Override
    public EventDispatcher getDispatcher()
    {
        return null;
    }

    protected float value(int row, int i)
    {
        // Reads through SwingHelper.clampFieldDouble with fallback 0.0 and bounds -1e9 to 1e9,
        // then narrows to float.
        return (float)SwingHelper.clampFieldDouble(fields[row][i], 0.0, -1.0e9, 1.0e9);
    }

    // Every switched-on range runs from its minimum up to its maximum, and a reordering step is at least 1.
    @Override
    public boolean validateInput()
    {
        // Unchecked rows pass; the filter and correction rows are not checked. A checked first
        // range of 5 to 3 fails, and so does a reordering step of 0.
        boolean ok = (!boxes[0].isSelected() || value(0, 0) <= value(0, 1))
            && (!boxes[1].isSelected() || value(1, 0) <= value(1, 1))
            && (!boxes[3].isSelected() || value(3, 1) >= 1);
        // Only the colour changes: blue when valid, red when not; the label text stays a blank.
        statusLabel.setForeground(ok ? Color.blue : Color.red);
        return ok;
    }

    @Override
    public void onStop()
    {
        StateModel m = model;
        m.firstRangeEnabled = boxes[0].isSelected();
        m.firstRangeMin = value(0, 0);
        m.firstRangeMax = value(0, 1);
        m.secondRangeEnabled = boxes[1].isSelected();
        m.secondRangeMin = value(1, 0);
        m.secondRangeMax = value(1, 1);
        m.filterEnabled = boxes[2].isSelected();
        m.filterValue = value(2, 0);
        m.filterWidth = value(2, 1);
        m.reorderEnabled = boxes[3].isSelected();
        // The int cast cuts toward zero, so 2.7 is stored as 2; a step of 1.5 passes validation
        // and is stored as 1.
        m.reorderStart = (int)value(3, 0);
        m.reorderStep = (int)value(3, 1);
        m.correctionEnabled = boxes[4].isSelected();
        m.correctionStart = value(4, 0);
        m.correctionEnd = value(4, 1);
        m.correctionStep = (int)value(4, 2);
    }

    @Override
    public void onRefresh()
    {
        // Recolours the status label for what the fields now hold.
        validateInput();
    }
}
