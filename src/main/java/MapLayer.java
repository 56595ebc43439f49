/*
 * getBounds, paint and findIndex each look up the X and Y columns by name again, and a missing
 * table or column makes them give no bounds, no markers or no row. paint converts each row through
 * the given data-to-screen transform. Before drawing, it scans the optional size and value columns
 * for their ranges, so that sizeOf and colorOf can scale each marker against them. getBounds feeds
 * the map's fit, and findIndex answers nearest-row picks in data units.
 */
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
        // A negative index, as given when there is no table, skips the loop and leaves the result
        // null.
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
        // n counts the rows drawn, which is every row once both columns exist.
        int s = markerSize, n = 0;
        int sc = sizeColumn.isEmpty() ? -1 : data.getColumnIndex(sizeColumn);
        // Both start at the extremes so the first row sets them; with no size column they stay so,
        // and sizeOf ignores them.
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (int i = 0; sc >= 0 && i < data.getRowCount(); ++i)
        {
            lo = Math.min(lo, data.getDouble(i, sc));
            hi = Math.max(hi, data.getDouble(i, sc));
        }
        // Per-row colours apply only with useColorMap and a named value column; otherwise every
        // marker uses color.
        int vc = !useColorMap || valueColumn.isEmpty() ? -1 : data.getColumnIndex(valueColumn);
        double vlo = Double.MAX_VALUE, vhi = -Double.MAX_VALUE;
        for (int i = 0; vc >= 0 && i < data.getRowCount(); ++i)
        {
            vlo = Math.min(vlo, data.getDouble(i, vc));
            vhi = Math.max(vhi, data.getDouble(i, vc));
        }
        for (int i = 0; i < data.getRowCount(); ++i, ++n)
        {
            s = sizeOf(i, sc, lo, hi);
            if (vc >= 0)
                g.setColor(colorOf(data.getDouble(i, vc), vlo, vhi));
            // Data positions go through the layer manager's transform and are then truncated to
            // whole pixels.
            Point2D p = toScreen.transform(new Point2D.Double(data.getDouble(i, xc), data.getDouble(i, yc)), null);
            int x = (int)p.getX(), y = (int)p.getY();
            // s is half the marker's width; shapes without a case of their own draw as an outline
            // circle.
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

    protected String sizeColumn = "";

    // the column whose values set the markers' sizes (1 to 2 x markerSize over its range); none when empty
    public void setSize(String column)
    {
        sizeColumn = column;
    }

    // the size of the row's marker
    protected int sizeOf(int row, int sc, double lo, double hi) throws Exception
    {
        // A column whose values are all equal (hi equal to lo) gives the plain size, which avoids
        // a division by zero.
        if (sc < 0 || hi <= lo)
            return markerSize;
        // Example: markerSize 5, range 0 to 10, value 5 give 5 x 1.5 = 7.5, rounded to 8; the
        // least value gets 5 and the greatest 10.
        return (int)Math.round(markerSize * (1.0 + (data.getDouble(row, sc) - lo) / (hi - lo)));
    }

    // the row whose position lies nearest to (x, y), -1 when there is none
    public int findIndex(double x, double y) throws Exception
    {
        int xc = data == null ? -1 : data.getColumnIndex(xColumn);
        int yc = data == null ? -1 : data.getColumnIndex(yColumn);
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; xc >= 0 && yc >= 0 && i < data.getRowCount(); ++i)
        {
            // Distance is in data units; on a tie the earlier row wins, because only a strictly
            // smaller distance replaces it.
            double d = Math.hypot(data.getDouble(i, xc) - x, data.getDouble(i, yc) - y);
            if (d < bestDistance)
            {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    // with useColorMap, each marker's colour shows the value of the value column: blue (least) to red (most)
    public boolean useColorMap = false;
    protected String valueColumn = "";

    public void setValueColumn(String column)
    {
        valueColumn = column;
    }

    protected static Color colorOf(double v, double lo, double hi)
    {
        // f runs from 0 at the least value to 1 at the greatest, so the hue falls from 0.67 (blue)
        // to 0 (red); a column of equal values gets the middle hue.
        double f = hi > lo ? (v - lo) / (hi - lo) : 0.5;
        return Color.getHSBColor((float)(0.67 * (1.0 - f)), 1f, 1f);
    }

    // a map layer draws neither lines between its markers nor labels: these options stay off
    public boolean drawLines = false;
    public boolean showLabels = false;
}
