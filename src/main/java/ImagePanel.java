import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
*	Loads and shows image in panel.
*/
public class ImagePanel extends JPanel
{
	// image field
	protected BufferedImage image;
	
	// background color
	protected Color background = new Color(255, 255, 200);
	
	/**
	*	Loads image file with given path to {@link #image} field.
	*/
	public void loadImage(String path)
	{
		try
		{
			// clear current value
			image = null;
			
			File imgFile = new File(path);
			
			// if file exists
			if (imgFile.exists()) { image = ImageIO.read(imgFile); }
			
			// re paint
			repaint();
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	/**
	*	Sets image to be shown.
	**/
	public void setImage(BufferedImage newImage)
	{
		try
		{
			image = newImage;
			
			repaint();
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	/**
	*	Clears image field to be shown. 
	**/
	public void clearImage()
	{
		try
		{
			image = null;
			repaint();
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	/**
	*	Paints component.
	**/
	@Override
	public void paintComponent(Graphics gr0)
	{
		try
		{
			Graphics2D gr = (Graphics2D)(gr0);
			
			int w = getSize().width, h = getSize().height;
			
			// fill background
			gr.setColor(background);
			gr.fillRect(0, 0, w, h);
			
			// if no image to view
			if (image == null) { return; }
			
			// x coordinate
			int x = 0;
			
			// if image wider than panel
			if (w > image.getWidth()) { x = (w - image.getWidth()) / 2; }
			
			// y coordinate
			int y = 0;
			
			// if image higher than panel
			if (h > image.getHeight()) { y = (h - image.getHeight()) / 2; }
			
			// draw image
			gr.drawImage(image, x, y, null);
			
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	
	
}
