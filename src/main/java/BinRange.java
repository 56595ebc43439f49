/*
 * A plot layer for one profile line: hidden and left out of the data ranges until update gives it
 * end points. After that it paints on the first pass a segment with a cross mark at each end, and
 * in band mode two parallel edges closing a strip of the given width; exportData adds only the two
 * end points.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

// The map layer of one profile bin: the line a profile was drawn along, with the band of its width
// (second mode) or just the line with its end marks, in the bin's colour.
public class BinRange implements PlotLayer
{
	public static final int DEFAULT_LEVEL = 10;

	public int bin = 0;
	public Color color = Color.black;
	/**
	 * Stays false until the first update, which keeps the layer hidden.
	 */
	public boolean set = false;
	public double x0, y0, x1, y1;
	public boolean bandMode = false;
	public double value = 0.0;

	public void update(double x0, double y0, double x1, double y1, boolean bandMode, double value)
	{
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		this.bandMode = bandMode;
		this.value = value;
		set = true;
	}

	@Override
	public boolean isLayerVisible(int mode)
	{
		return set;
	}

	@Override
	public int getSortOrder(int mode)
	{
		return DEFAULT_LEVEL;
	}

	@Override
	public void paint(PaintContext context, int mode)
	{
		try
		{
			if (!set || context.pass != 0)
				return;
			Graphics2D g = context.graphics;
			ViewTransform vp = context.viewport;
			g.setColor(color);
			g.setStroke(new BasicStroke(2.0f));
			vp.drawSegment(g, x0, y0, x1, y1);
			double len = Math.hypot(x1 - x0, y1 - y0);
			// A zero-length line has no direction, so only the segment is drawn.
			if (len <= 0)
				return;
			// the normal of the line, half the width (or a tenth of the length for the end marks) long
			double half = bandMode ? value / 2.0 : len / 20.0;
			// The line's unit direction turned a quarter turn, scaled to half.
			double nx = -(y1 - y0) / len * half, ny = (x1 - x0) / len * half;
			vp.drawSegment(g, x0 - nx, y0 - ny, x0 + nx, y0 + ny);
			vp.drawSegment(g, x1 - nx, y1 - ny, x1 + nx, y1 + ny);
			if (bandMode)
			{
				vp.drawSegment(g, x0 + nx, y0 + ny, x1 + nx, y1 + ny);
				vp.drawSegment(g, x0 - nx, y0 - ny, x1 - nx, y1 - ny);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public void exportData(DataRange x, DataRange y, int mode)
	{
		if (!set)
			return;
		x.add(x0);
		x.add(x1);
		y.add(y0);
		y.add(y1);
	}

	@Override
	public void exportHeader(DataRange header, int mode)
	{
	}
}
