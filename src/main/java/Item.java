import javax.swing.JPanel;

// The content panel of a ResultDialog; it tells its ItemListener2 when an item is added or removed.
public class Item extends JPanel
{
    protected boolean showStandardResults;
    protected boolean showTransform;
    protected ItemListener2 listener;

    public Item(boolean showStandardResults, ItemListener2 listener, boolean showTransform)
    {
        this.showStandardResults = showStandardResults;
        this.listener = listener;
        this.showTransform = showTransform;
    }
}
