/*
 * Maps data coordinates to screen pixels and back, per axis, with a scale and offset fixed at
 * construction; the default is identity. The drawing helpers convert both ends before drawing, so
 * callers work only in data units.
 */
import java.awt.Graphics2D;

// The linear transform of a plot from data to screen: screen = scale * data + offset, per axis.
public class ViewTransform
{
	protected double scaleX = 1.0, offsetX = 0.0;
	protected double scaleY = 1.0, offsetY = 0.0;

	public ViewTransform()
	{
	}

	public ViewTransform(double scaleX, double offsetX, double scaleY, double offsetY)
	{
		this.scaleX = scaleX;
		this.offsetX = offsetX;
		this.scaleY = scaleY;
		this.offsetY = offsetY;
	}

	public double scaleX() { return scaleX; }

	public double offsetX() { return offsetX; }

	public double scaleY() { return scaleY; }

	public double offsetY() { return offsetY; }

	// screen pixel to data value
	public double toWorldX(double pixelX)
	{
		// Inverse of toScreenX: with scale 2 and offset 10, data 10 becomes pixel 30, and pixel 30
		// maps back to 10.
		return (pixelX - offsetX) / scaleX;
	}

	public double toWorldY(double pixelY)
	{
		return (pixelY - offsetY) / scaleY;
	}

	public int toScreenX(double x)
	{
		return (int)Math.round(scaleX * x + offsetX);
	}

	public int toScreenY(double y)
	{
		return (int)Math.round(scaleY * y + offsetY);
	}

	// draws the line between two data points
	public void drawSegment(Graphics2D g, double x0, double y0, double x1, double y1)
	{
		g.drawLine(toScreenX(x0), toScreenY(y0), toScreenX(x1), toScreenY(y1));
	}

	// outlines the data rectangle between two corners
	public void markRegion(Graphics2D g, double x0, double y0, double x1, double y1)
	{
		int ax = toScreenX(x0), bx = toScreenX(x1), ay = toScreenY(y0), by = toScreenY(y1);
		// min and abs put the corners in order, so a negative Y scale still gives a positive width
		// and height.
		g.drawRect(Math.min(ax, bx), Math.min(ay, by), Math.abs(bx - ax), Math.abs(by - ay));
	}
}
