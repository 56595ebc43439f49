/*
 * A titled row of a mode check box and lower and upper text fields. Toggling the box or pressing
 * Enter in a field runs actionPerformed. It reads both fields again and keeps the old value for
 * text that does not parse. It writes the values back and fires the notifier, whose listeners then
 * read getMode, getLower and getUpper.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

// A lower and an upper bound with a check box that turns the fixed range on; changes go to its notifier.
public class RangeSlider extends PanelBuilder implements ActionListener
{
    protected EventDispatcher notifier = new EventDispatcher();
    protected JCheckBox modeCheck;
    protected JTextField lowerField = new JTextField(6);
    protected JTextField upperField = new JTextField(6);
    /**
     * Shown in the fields from the start, since the constructor calls setValues with them.
     */
    protected double lower = 0.0;
    protected double upper = 1.0;

    public RangeSlider(String caption, String title)
    {
        super(Orientation.Horizontal, 2, title);
        try
        {
            modeCheck = new JCheckBox(caption);
            addComponent(modeCheck, 0);
            addComponent(lowerField, 10);
            addComponent(upperField, 10);
            modeCheck.addActionListener(this);
            lowerField.addActionListener(this);
            upperField.addActionListener(this);
            setValues(lower, upper);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public EventDispatcher getNotifier()
    {
        return notifier;
    }

    public void setValues(double lower, double upper)
    {
        this.lower = lower;
        this.upper = upper;
        // Rewriting the fields shows the stored form, e.g. typed "2" comes back as "2.0".
        lowerField.setText(Double.toString(lower));
        upperField.setText(Double.toString(upper));
    }

    // true while the fixed range is chosen
    public boolean getMode()
    {
        return modeCheck.isSelected();
    }

    public double getLower()
    {
        return lower;
    }

    public double getUpper()
    {
        return upper;
    }

    protected static double parse(JTextField field, double fallback)
    {
        try
        {
            // Surrounding spaces are trimmed first; text such as "abc" returns fallback, i.e. the
            // previous value.
            return Double.parseDouble(field.getText().trim());
        }
        catch (NumberFormatException e)
        {
            return fallback;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            setValues(parse(lowerField, lower), parse(upperField, upper));
            // The slider itself is the source and no value is sent; listeners read the getters.
            notifier.fire(this, null);
        }
        catch (Exception ex)
        {
            // Errors are logged so one bad listener does not break the control.
            ErrorLogger.log(ex);
        }
    }
}
