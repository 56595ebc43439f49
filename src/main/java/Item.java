/*
 * Panel that stores two display flags and a listener for item changes, all given at construction;
 * the constructor only stores them.
 */
import javax.swing.JPanel;

// The content panel of a ResultDialog; it tells its ItemChangeListener when an item is added or removed.
public class Item extends JPanel
{
    protected boolean showStandardResults;
    protected boolean showTransform;
    protected ItemChangeListener listener;

    public Item(boolean showStandardResults, ItemChangeListener listener, boolean showTransform)
    {
        this.showStandardResults = showStandardResults;
        this.listener = listener;
        this.showTransform = showTransform;
    }
}
