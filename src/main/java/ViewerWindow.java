/*
 * Paints the main window's content pane into an RGB image during construction and shows it in an
 * ImagePanel, so later changes to the main window never reach it. Edit > Copy, also bound to the
 * platform shortcut plus C, wraps the current image in an ImageTransferable for the system
 * clipboard.
 */
import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

// An image window: shows a picture of the main window's contents as they were when it opened;
// Edit > Copy puts the picture on the clipboard.
public class ViewerWindow extends JFrame
{
	public static boolean toggleState = false;

	protected ImagePanel imagePanel = new ImagePanel();
	protected BufferedImage image;

	public ViewerWindow()
	{
		super("");
		try
		{
			getContentPane().add(imagePanel, BorderLayout.CENTER);
			JMenuBar bar = new JMenuBar();
			JMenu edit = new JMenu("Edit");
			JMenuItem copy = new JMenuItem("Copy");
			copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
			copy.addActionListener((ActionEvent e) -> copyImage());
			edit.add(copy);
			bar.add(edit);
			setJMenuBar(bar);
			JFrame main = MainWindow.get();
			// A zero-width pane would make BufferedImage throw, so without a laid-out main window
			// the viewer opens with no image.
			if (main != null && main.getContentPane().getWidth() > 0)
			{
				BufferedImage shot = new BufferedImage(main.getContentPane().getWidth(), main.getContentPane().getHeight(), BufferedImage.TYPE_INT_RGB);
				main.getContentPane().paint(shot.getGraphics());
				setImage(shot);
			}
			setSize(400, 300);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void setImage(BufferedImage image)
	{
		// Keeps the field and the panel in step, so copyImage puts on the clipboard what is shown.
		this.image = image;
		imagePanel.setImage(image);
	}

	public BufferedImage getImage()
	{
		return image;
	}

	// puts the image on the system clipboard
	public void copyImage()
	{
		try
		{
			// With no image, Copy does nothing.
			if (image != null)
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageTransferable(this, image), null);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
}
