import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

// A bubble overlay: the rows of a table as filled markers at their X and Y values, each sized by the
// row's value in the third column relative to the column's largest value.
public class ControlModel extends MapLayer
{
	public boolean selectionEnabled = false;
	protected String thirdColumn = "";

	public void setThirdColumn(String name)
	{
		thirdColumn = name;
	}

	@Override
	public int paint(Graphics2D g, AffineTransform toScreen) throws Exception
	{
		int zc = data == null ? -1 : data.getColumnIndex(thirdColumn);
		if (zc < 0)
			return super.paint(g, toScreen);
		int xc = data.getColumnIndex(xColumn), yc = data.getColumnIndex(yColumn);
		if (!showMarkers || xc < 0 || yc < 0)
			return 0;
		double top = 0.0;
		for (int i = 0; i < data.getRowCount(); ++i)
			top = Math.max(top, Math.abs(data.getDouble(i, zc)));
		g.setColor(color);
		int n = 0;
		for (int i = 0; i < data.getRowCount(); ++i, ++n)
		{
			Point2D p = toScreen.transform(new Point2D.Double(data.getDouble(i, xc), data.getDouble(i, yc)), null);
			int s = top > 0 ? (int)Math.max(1, Math.round(markerSize * Math.abs(data.getDouble(i, zc)) / top)) : markerSize;
			g.fillOval((int)p.getX() - s, (int)p.getY() - s, 2 * s, 2 * s);
		}
		return n;
	}
}
