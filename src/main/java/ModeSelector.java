/*
 * Shows a row of radio buttons, one per AcquisitionMode in declaration order, all in one
 * ButtonGroup so that only one can be selected; the first button starts selected. Any button's
 * action fires the events dispatcher with this selector and the selected mode.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

// Chooses the acquisition mode (by shot, by receiver or by bin); a change goes to its events.
public class ModeSelector extends PanelBuilder implements ActionListener
{
    protected JRadioButton[] buttons = new JRadioButton[AcquisitionMode.values().length];
    protected ButtonGroup group = new ButtonGroup();
    protected EventDispatcher events = new EventDispatcher();

    public ModeSelector()
    {
        super(Orientation.Horizontal, 3, null);
        for (AcquisitionMode mode : AcquisitionMode.values())
        {
            JRadioButton b = new JRadioButton(mode.Description);
            // Buttons are indexed by ordinal, so getSelected can map each one back to its mode.
            buttons[mode.ordinal()] = b;
            group.add(b);
            b.addActionListener(this);
            addComponent(b, 0);
        }
        buttons[0].setSelected(true);
    }

    public AcquisitionMode getSelected()
    {
        for (AcquisitionMode mode : AcquisitionMode.values())
            if (buttons[mode.ordinal()].isSelected())
                return mode;
        // A fallback for when no button reports being selected.
        return AcquisitionMode.Shot;
    }

    public EventDispatcher getEvents()
    {
        return events;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // This also fires when the already selected button is clicked again.
        events.fire(this, getSelected());
    }
}
