/*
 * Builds and shows the main window on the Swing thread, then clicks the file item of a ViewerMenu
 * made on a fresh menu bar. It picks the visible ViewerWindow out of all open windows and checks
 * the viewer's size and that its image is as wide as the main window's content pane. It then
 * clicks the viewer's first menu item and requires the clipboard to hand back that very image
 * object.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** ViewerMenu on the main window's menu bar opens the viewer window; its Copy puts the picture on the clipboard. */
public class ViewerWindowTest
{
	@Test
	public void toolMenuOpensTheViewerWhoseImageIsCopiedToTheClipboard() throws Exception
	{
		AppContext2.getInstance().setCurrentProject("p");
		MainWindow[] main = new MainWindow[1];
		SwingUtilities.invokeAndWait(() -> { main[0] = new MainWindow(true); main[0].setSize(500, 400); main[0].setVisible(true); });
		ViewerMenu menu = new ViewerMenu(new JMenuBar());
		SwingUtilities.invokeAndWait(menu.fileItem::doClick);
		ViewerWindow viewer = null;
		for (Window w : Window.getWindows())
			if (w instanceof ViewerWindow && w.isVisible())
				viewer = (ViewerWindow)w;
		assertNotNull(viewer);
		assertTrue(viewer.getWidth() >= 256 && viewer.getHeight() >= 256);
		assertEquals(main[0].getContentPane().getWidth(), viewer.getImage().getWidth());
		ViewerWindow v = viewer;
		SwingUtilities.invokeAndWait(() -> v.getJMenuBar().getMenu(0).getItem(0).doClick());
		Image copied = (Image)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertSame(viewer.getImage(), copied);
		SwingUtilities.invokeAndWait(() -> { v.dispose(); main[0].dispose(); });
	}
}
