/*
 * Shows as its text the current title of the tab whose component is the given header, so the label
 * follows title changes without being updated.
 */
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabTitleLabel extends JLabel
{
    TabTitleLabel(final TabHeader tab, final JTabbedPane tabbedPane) {
        this.tab = tab;
        this.tabbedPane = tabbedPane;
    }
    
    @Override
    public String getText() {
        // JLabel's constructor asks for the text before the fields are set
        final int indexOfTabComponent = this.tabbedPane == null ? -1 : this.tabbedPane.indexOfTabComponent(this.tab);
        // -1 means the header is not in the pane, so null is returned instead of a title.
        if (indexOfTabComponent != -1) {
            return this.tabbedPane.getTitleAt(indexOfTabComponent);
        }
        return null;
    }
    
    final JTabbedPane tabbedPane;
    final TabHeader tab;
}
