/*
 * Draws the pages of each held transect as dots in its entry's colour, all scaled together to fit
 * the panel inside a 10-pixel margin. setTransect replaces the list with a single entry, repaints,
 * and passes the transect to the listener given at construction, even when it is null.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JPanel;

// The drawing area of a profile: the transects it holds, each drawn in its colour as the line of its pages.
// A change of the transects goes to the listener.
public class TransectCanvas extends JPanel
{
	public static boolean flag = false;

	protected ArrayList<StyleEntry> entries = new ArrayList<StyleEntry>();
	protected EventDispatcher dispatcher = new EventDispatcher();
	protected boolean editable;
	protected int index;

	public TransectCanvas(boolean editable, Refreshable listener, int index)
	{
		this.editable = editable;
		this.index = index;
		dispatcher.addListener(listener);
		setBackground(Color.white);
	}

	// the transect shown first, or null
	public Transect getTransect()
	{
		return entries.isEmpty() ? null : entries.get(0).transect;
	}

	// shows this transect first
	public void setTransect(Transect transect)
	{
		StyleEntry entry = new StyleEntry(this);
		entry.transect = transect;
		// Clearing first means a null transect leaves the canvas empty rather than keeping the old
		// entry.
		entries.clear();
		if (transect != null)
			entries.add(entry);
		repaint();
		dispatcher.fire(this, transect);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		try
		{
			double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
			for (StyleEntry e : entries)
				for (int i = 0; i < e.transect.getPageCount(); i++)
				{
					x0 = Math.min(x0, e.transect.getX(i));
					x1 = Math.max(x1, e.transect.getX(i));
					y0 = Math.min(y0, e.transect.getY(i));
					y1 = Math.max(y1, e.transect.getY(i));
				}
			// With no pages at all, x0 is still above x1, so nothing is drawn.
			if (x0 > x1)
				return;
			// One scale for both axes keeps the shape: a 220×120 panel over a 100×50 span gives
			// min(2, 2) = 2. The 1e-9 floor avoids dividing by zero for a single point.
			double scale = Math.min((getWidth() - 20) / Math.max(x1 - x0, 1e-9), (getHeight() - 20) / Math.max(y1 - y0, 1e-9));
			Graphics2D g2 = (Graphics2D)g;
			for (StyleEntry e : entries)
			{
				g2.setColor(e.color);
				for (int i = 0; i < e.transect.getPageCount(); i++)
				{
					int px = 10 + (int)((e.transect.getX(i) - x0) * scale);
					// Y is flipped because screen rows grow downward.
					int py = getHeight() - 10 - (int)((e.transect.getY(i) - y0) * scale);
					g2.fillOval(px - 2, py - 2, 5, 5);
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
