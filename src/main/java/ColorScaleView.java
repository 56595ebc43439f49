/*
 * Paints the shared scale's current range as a bar, one colour column per pixel. A press records
 * the range. Each drag maps x across that recorded range and moves one end of it. It then forces
 * the user range on, so maps that call setDataRange while drawing no longer change the range, and
 * tells the listener.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

// A colour bar of a ColorScale with its range; dragging in it with the left button moves the lower end,
// with another button the upper end. It tells its listener while dragging and when the button is let go.
public class ColorScaleView extends JComponent
{
	protected ColorScaleListener listener;
	protected ColorScale scale = ColorScale.getShared();
	protected String title = "";
	// the range when the button went down: a drag maps x onto it
	protected double pressedMin, pressedMax;

	public ColorScaleView(ColorScaleListener listener)
	{
		this.listener = listener;
		setPreferredSize(new Dimension(200, 40));
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				pressedMin = scale.getMinimum();
				pressedMax = scale.getMaximum();
			}

			public void mouseDragged(MouseEvent e)
			{
				try
				{
					double min = scale.getMinimum(), max = scale.getMaximum();
					// A pressed range of 0..100 with width 200 and x = 50 gives v = 25; an x past
					// the edges gives a value outside the pressed range.
					double v = pressedMin + (pressedMax - pressedMin) * e.getX() / Math.max(1, getWidth());
					boolean lower = (e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0;
					// setRange is ignored while the user range is on, so the user range is
					// switched off just for this call.
					scale.setUserRangeEnabled(false);
					// An end moves only if the range stays ordered; otherwise nothing changes, but
					// the listener is still told.
					if (lower && v < max)
						scale.setRange(v, max);
					else if (!lower && v > min)
						scale.setRange(min, v);
					scale.setUserRangeEnabled(true);
					repaint();
					if (ColorScaleView.this.listener != null)
						ColorScaleView.this.listener.rangeChanged(scale);
				}
				catch (Exception ex)
				{
					ErrorLogger.log(ex);
				}
			}

			public void mouseReleased(MouseEvent e)
			{
				if (ColorScaleView.this.listener != null)
					ColorScaleView.this.listener.rangeCommitted(scale);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public ColorScale getScale()
	{
		return scale;
	}

	public void setTitle(String title)
	{
		this.title = title;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		try
		{
			int w = getWidth(), h = getHeight();
			double min = scale.getMinimum(), max = scale.getMaximum();
			for (int x = 0; x < w; x++)
			{
				// Dividing by w − 1 makes the last column show exactly the maximum's colour.
				g.setColor(scale.getColor(min + (max - min) * x / Math.max(1, w - 1)));
				g.drawLine(x, 0, x, h);
			}
			g.setColor(Color.black);
			g.drawString(title, 4, h / 2 + 4);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
