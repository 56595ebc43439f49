/*
 * Holds one tab's card, look and drawn extent. owner is fixed at construction; callers set the
 * public fields.
 */
import javax.swing.ImageIcon;
import javax.swing.JComponent;

// One tab of a TabbedCardPanel: its card, icon, title, and where the strip drew it.
public class TabEntry
{
    final TabbedCardPanel owner;
    public JComponent component;
    public ImageIcon icon;
    public String title;
    public ButtonType type;
    public int left;
    public int right;

    public TabEntry(TabbedCardPanel owner)
    {
        this.owner = owner;
    }
}
