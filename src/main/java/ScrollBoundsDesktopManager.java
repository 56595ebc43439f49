/*
 * Keeps the desktop frame's size in step with its internal frames so the enclosing scroll pane can
 * reach each of them. After a frame is dragged or resized, resizeDesktop sets the desktop size to
 * the farthest right and bottom frame edges, or to the visible area less 20 pixels when the frames
 * fit inside it. resizeToViewport sets the size from the visible area alone. Both find the scroll
 * pane through getScrollPane and do nothing without one, and errors are logged rather than thrown.
 */
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

class ScrollBoundsDesktopManager extends DefaultDesktopManager {
	
    private DesktopFrame frame;
    public ScrollBoundsDesktopManager(DesktopFrame frame) {
    	super();
        this.frame = frame;
    }

    @Override
    public void endResizingFrame(JComponent f)
    {
        try
        {
            // The superclass ends the resize first, so resizeDesktop measures the frame's final
            // bounds.
            super.endResizingFrame(f);
            resizeDesktop();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void endDraggingFrame(JComponent f)
    {
        try
        {
            // As with resizing, the drag is completed before the desktop is measured.
            super.endDraggingFrame(f);
            resizeDesktop();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
	
	public void resizeToViewport() {
	    try
	    {
            JScrollPane scrollPane = getScrollPane();
            Insets scrollInsets = getPaneInsets();

            if (scrollPane != null)
            {
                Rectangle visibleRect = scrollPane.getVisibleRect();

                Dimension scrollSize = visibleRect.getSize();

                try
                {
                    if (scrollPane.getBorder() != null)
                    {
                        // Border insets are removed from the visible size, so an 800x600 view with
                        // a 2-pixel border on each side gives 796x596.
                        scrollSize.setSize(scrollSize.getWidth() - scrollInsets.left - scrollInsets.right, scrollSize.getHeight() - scrollInsets.top -
                                           scrollInsets.bottom);
                    }
                }
                catch(Exception ex)
                {
                    throw ex;
                }

                //Make room in the scroll pane for the scrollbars to show...
                scrollSize.setSize(scrollSize.getWidth() - 20, scrollSize.getHeight() - 20);
                // The 20 pixels subtracted just above leave room for the scrollbars, so the
                // 796x596 example becomes 776x576.
                frame.setDesktopSize(scrollSize.width, scrollSize.height);

                scrollPane.invalidate();
                scrollPane.validate();
            }
	    }
	    catch(Exception ex)
	    {
	        ErrorLogger.log(ex);
	    }
	}

    private Insets getPaneInsets()
    {
        try
        {
            JScrollPane scrollPane = getScrollPane();
            if (scrollPane == null)
            {
                return (new Insets(0, 0, 0, 0));

            }
            // A null border makes this throw, and the catch returns zero insets; callers only
            // apply insets when the border is non-null.
            return (getScrollPane().getBorder().getBorderInsets(scrollPane));

        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
            return (new Insets(0, 0, 0, 0));
        }

    }

    private JScrollPane getScrollPane()
    {
        try
        {
            // A scroll pane is found only when the desktop frame sits directly in a JViewport
            // whose own parent is a JScrollPane.
            if (frame.getParent() instanceof JViewport)
            {
                JViewport viewport = (JViewport)frame.getParent();
                if (viewport.getParent() instanceof JScrollPane)
                {
                    return ((JScrollPane)viewport.getParent());
                }
            }
            return (null);
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
            return (null);
        }
    }

    protected void resizeDesktop() {
        try
        {
            int x = 0;
            int y = 0;
            JScrollPane scrollPane = getScrollPane();
            Insets scrollInsets = getPaneInsets();

            if (scrollPane != null)
            {
                JInternalFrame allframes[] = frame.getAllFrames();

                // Tracks the largest right and bottom edges; frames at x=100 width 300 and x=500
                // width 200 give x=700.
                for (int i = 0; i < allframes.length; i++)
                {
                    if (allframes[i].getX() + allframes[i].getWidth() > x)
                        x = allframes[i].getX() + allframes[i].getWidth();
                    if (allframes[i].getY() + allframes[i].getHeight() > y)
                        y = allframes[i].getY() + allframes[i].getHeight();
                }

                Rectangle visibleRect = scrollPane.getVisibleRect();

                Dimension scrollSize = visibleRect.getSize();

                try
                {
                    if (scrollPane.getBorder() != null)
                    {
                        scrollSize.setSize(scrollSize.getWidth() - scrollInsets.left - scrollInsets.right, scrollSize.getHeight() - scrollInsets.top -
                                           scrollInsets.bottom);
                    }
                }
                catch(Exception ex)
                {
                    throw ex;
                }

                // When the frames fit, the desktop takes the visible width less 20, so x=700 in a
                // 796-wide view becomes 776; a larger extent is kept so scrolling can reach it.
                if (x <= scrollSize.getWidth())
                    x = ((int)scrollSize.getWidth()) - 20;
                if (y <= scrollSize.getHeight())
                    y = ((int)scrollSize.getHeight()) - 20;

                frame.setDesktopSize(x, y);
                // Invalidating and then validating makes the scroll pane lay out again with the
                // new desktop size.
                scrollPane.invalidate();

                scrollPane.validate();
            }
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
