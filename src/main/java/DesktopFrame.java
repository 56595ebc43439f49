/*
 * Sets up a desktop pane with a ScrollBoundsDesktopManager; setDesktopSize only changes its
 * preferred size, which the enclosing scroll pane uses as its extent.
 */
import java.awt.Dimension;

import javax.swing.JDesktopPane;

// The MDI desktop of the main window; it sits in a scroll pane that its desktop manager keeps in bounds.
public class DesktopFrame extends JDesktopPane
{
    public static int flag;

    public DesktopFrame()
    {
        setDesktopManager(new ScrollBoundsDesktopManager(this));
    }

    public void setDesktopSize(int width, int height)
    {
        setPreferredSize(new Dimension(width, height));
    }
}
