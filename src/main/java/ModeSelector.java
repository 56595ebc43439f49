import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

// Chooses the acquisition mode (by shot, by receiver or by bin); a change goes to its events.
public class ModeSelector extends PanelBuilder implements ActionListener
{
    protected JRadioButton[] buttons = new JRadioButton[Flags2.values().length];
    protected ButtonGroup group = new ButtonGroup();
    protected EventDispatcher events = new EventDispatcher();

    public ModeSelector()
    {
        super(Orientation.Horizontal, 3, null);
        for (Flags2 mode : Flags2.values())
        {
            JRadioButton b = new JRadioButton(mode.Description);
            buttons[mode.ordinal()] = b;
            group.add(b);
            b.addActionListener(this);
            addComponent(b, 0);
        }
        buttons[0].setSelected(true);
    }

    public Flags2 getSelected()
    {
        for (Flags2 mode : Flags2.values())
            if (buttons[mode.ordinal()].isSelected())
                return mode;
        return Flags2.Shot;
    }

    public EventDispatcher getEvents()
    {
        return events;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        events.fire(this, getSelected());
    }
}
