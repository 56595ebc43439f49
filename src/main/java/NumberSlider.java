/*
 * Panel that pairs a JSlider of STEPS positions with a text field and maps positions onto [min,
 * max] either linearly or logarithmically. setValue clamps a value and shows it without notifying,
 * and the updating flag makes the slider's resulting change event a no-op. Dragging updates the
 * field as it moves and calls the plugin's refresh once the drag ends. A number confirmed with
 * Enter in the field is clamped, shown and then notified.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// A labelled slider with a number field over [min, max]; a change reaches the plugin's refresh.
public class NumberSlider extends JPanel implements ChangeListener, ActionListener
{
    /**
     * The slider's resolution: with min 0 and max 10, one step is 0.01.
     */
    protected static final int STEPS = 1000;

    protected ChartPlugin listener;
    protected DecimalFormat format;
    protected double min;
    protected double max;
    protected double value;
    protected boolean logScale = false;
    /**
     * Set while setValue moves the slider, so that stateChanged ignores the change it causes.
     */
    protected boolean updating = false;
    protected JLabel label;
    protected JSlider slider;
    protected JTextField field = new JTextField(6);

    // pattern is a DecimalFormat pattern for the field (null: up to three decimals); orientation is a JSlider one
    public NumberSlider(ChartPlugin listener, String pattern, String text, int orientation, double value, double min, double max)
    {
        try
        {
            this.listener = listener;
            this.format = new DecimalFormat(pattern == null ? "0.###" : pattern);
            this.min = min;
            this.max = max;
            label = new JLabel(text);
            slider = new JSlider(orientation, 0, STEPS, 0);
            boolean vertical = orientation == JSlider.VERTICAL;
            setLayout(new BorderLayout(4, 4));
            add(label, vertical ? BorderLayout.NORTH : BorderLayout.WEST);
            add(slider, BorderLayout.CENTER);
            add(field, vertical ? BorderLayout.SOUTH : BorderLayout.EAST);
            // Called before the listeners are added, so the initial value notifies no one.
            setValue(value);
            slider.addChangeListener(this);
            field.addActionListener(this);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public double getValue()
    {
        return value;
    }

    // shows the value, kept within [min, max], without notifying
    protected void setValue(double v)
    {
        // Clamped first: with min 0 and max 10, setting 12 shows 10.
        value = Math.max(min, Math.min(max, v));
        updating = true;
        slider.setValue(toPosition(value));
        updating = false;
        field.setText(format.format(value));
    }

    public void setEditable(boolean editable)
    {
        field.setEditable(editable);
    }

    public void setLabelVisible(boolean visible)
    {
        label.setVisible(visible);
    }

    public void setLogScale(boolean logScale)
    {
        this.logScale = logScale;
        // The value is kept and only its slider position is recomputed for the new scale.
        setValue(value);
    }

    protected int toPosition(double v)
    {
        // The log scale needs 0 < min < max; with min 1 and max 100, the value 10 gives t 0.5 and
        // position 500, while linearly, with min 0 and max 10, 2.5 gives 250.
        double t = logScale ? Math.log(v / min) / Math.log(max / min) : (v - min) / (max - min);
        return (int) Math.round(t * STEPS);
    }

    protected double fromPosition(int position)
    {
        double t = position / (double) STEPS;
        // Inverse of toPosition, so position 500 on the log scale from 1 to 100 gives 10; values
        // read from the slider snap to steps.
        return logScale ? min * Math.pow(max / min, t) : min + t * (max - min);
    }

    protected void fireChanged()
    {
        if (listener != null)
            listener.refresh(this);
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        try
        {
            if (updating) return;
            value = fromPosition(slider.getValue());
            field.setText(format.format(value));
            // While the knob is still being dragged only the field follows; the plugin is told
            // once, on release.
            if (!slider.getValueIsAdjusting())
                fireChanged();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    // a number typed into the field and confirmed with Enter
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            try
            {
                setValue(Double.parseDouble(field.getText().trim()));
            }
            catch (NumberFormatException nfe)
            {
                // Unparsable text is replaced by the current value, and nothing is notified.
                setValue(value);
                return;
            }
            fireChanged();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
