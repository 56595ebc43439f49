/*
 * Lays out count ChannelControls in a four-column grid, adding each one's four components in order
 * so that each channel fills exactly one row.
 */
import java.awt.GridLayout;
import java.util.ArrayList;
import javax.swing.JPanel;

// The options of a number of channels: one row of controls (enable, value, min, max) per channel.
public class ChannelOptionsPanel extends JPanel
{
    protected ArrayList<ChannelControls> channels = new ArrayList<ChannelControls>();

    public ChannelOptionsPanel(int count)
    {
        // Zero rows lets the grid grow to as many rows as needed, with 4-pixel gaps across and
        // 2-pixel gaps down.
        super(new GridLayout(0, 4, 4, 2));
        for (int i = 0; i < count; i++)
        {
            ChannelControls c = new ChannelControls(this);
            channels.add(c);
            add(c.enabledCheckBox);
            add(c.valueControl);
            add(c.minField);
            add(c.maxField);
        }
    }
}
