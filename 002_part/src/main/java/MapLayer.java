import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

// A map layer that draws the rows of a DataTable as markers at the values of its X and Y columns.
public class MapLayer
{
    public boolean showMarkers = true;
    public int markerSize = 5;
    public MarkerShape markerShape = MarkerShape.Plus;
    public Color color = Color.blue;
    protected DataTable data;
    protected String title = "";
    protected String xColumn = "";
    protected String yColumn = "";

    public void setData(DataTable data)
    {
        this.data = data;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setXColumn(String name)
    {
        xColumn = name;
    }

    public void setYColumn(String name)
    {
        yColumn = name;
    }

    // The extent of the rows' positions, null when there are none.
    public Rectangle2D getBounds() throws Exception
    {
        Rectangle2D r = null;
        int xc = data == null ? -1 : data.getColumnIndex(xColumn);
        int yc = data == null ? -1 : data.getColumnIndex(yColumn);
        for (int i = 0; xc >= 0 && yc >= 0 && i < data.getRowCount(); ++i)
        {
            double x = data.getDouble(i, xc), y = data.getDouble(i, yc);
            if (r == null)
                r = new Rectangle2D.Double(x, y, 0, 0);
            else
                r.add(x, y);
        }
        return r;
    }

    // Draws the markers; returns how many were drawn.
    public int paint(Graphics2D g, AffineTransform toScreen) throws Exception
    {
        int xc = data == null ? -1 : data.getColumnIndex(xColumn);
        int yc = data == null ? -1 : data.getColumnIndex(yColumn);
        if (!showMarkers || xc < 0 || yc < 0)
            return 0;
        g.setColor(color);
        int s = markerSize, n = 0;
        for (int i = 0; i < data.getRowCount(); ++i, ++n)
        {
            Point2D p = toScreen.transform(new Point2D.Double(data.getDouble(i, xc), data.getDouble(i, yc)), null);
            int x = (int)p.getX(), y = (int)p.getY();
            switch (markerShape)
            {
            case X: g.drawLine(x - s, y - s, x + s, y + s); g.drawLine(x - s, y + s, x + s, y - s); break;
            case Plus: g.drawLine(x - s, y, x + s, y); g.drawLine(x, y - s, x, y + s); break;
            case FilledSquare: g.fillRect(x - s, y - s, 2 * s, 2 * s); break;
            case FilledOval: g.fillOval(x - s, y - s, 2 * s, 2 * s); break;
            default: g.drawOval(x - s, y - s, 2 * s, 2 * s); break;
            }
        }
        return n;
    }
}
