/*
 * Rebuilds the menu from the desktop's internal frames every time it opens, so the list always
 * matches the frames present right then. Each item carries its frame and marks the currently
 * selected one. The menu listens to its own items, and a choice restores that frame from an icon,
 * raises it and selects it. Any exception in either step is logged rather than thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

// Window menu: one WindowMenuItem per internal frame of the desktop; choosing one raises its frame.
public class WindowMenu extends JMenu implements MenuListener, ActionListener
{
    /**
     * Source of the frame list; it is read again on every opening and never cached.
     */
    private final DesktopFrame desktop;

    public WindowMenu(DesktopFrame desktop)
    {
        super("Window");
        this.desktop = desktop;
        // Registers itself so that menuSelected runs each time the menu is about to open.
        addMenuListener(this);
    }

    @Override
    public void menuSelected(MenuEvent e)
    {
        try
        {
            // Drops the items of the previous opening; without this, every opening would append a
            // second copy of each frame.
            removeAll();
            for (JInternalFrame frame : desktop.getAllFrames())
            {
                WindowMenuItem item = new WindowMenuItem(this, frame);
                item.setState(frame.isSelected());
                item.addActionListener(this);
                add(item);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void menuDeselected(MenuEvent e)
    {
    }

    @Override
    public void menuCanceled(MenuEvent e)
    {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            JInternalFrame frame = ((WindowMenuItem)e.getSource()).getFrame();
            // An iconified frame is restored first, so that moving it to the front and selecting
            // it act on the frame itself and not on its icon.
            if (frame.isIcon())
                frame.setIcon(false);
            frame.moveToFront();
            // JInternalFrame.setSelected can throw PropertyVetoException; the catch below logs it.
            frame.setSelected(true);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
