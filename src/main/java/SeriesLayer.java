/*
 * Draws a DataSet as a polyline on a map view. Each row's first two values are x and y in data
 * coordinates; the context's viewport turns them into pixels, and they are joined in row order.
 * The layer is visible only while it has data, and it draws only in pass 1. It adds its points to
 * the x and y ranges when the view asks for extents.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

// A map layer of a series: its (x, y) points joined by a line, in its colour, dashed or not, with markers of size style.
public class SeriesLayer implements PlotLayer
{
    public DataSet data;
    public Color color = Color.black;
    public boolean dashed = false;
    public int style = 0;

    @Override
    public boolean isLayerVisible(int mode)
    {
        return data != null;
    }

    @Override
    public int getSortOrder(int mode)
    {
        // The same order in every mode.
        return 1;
    }

    @Override
    public void paint(PaintContext context, int mode)
    {
        try
        {
            // Other passes draw nothing, so the line is drawn once per paint.
            if (data == null || context.pass != 1)
                return;
            Graphics2D g = context.graphics;
            ViewTransform v = context.viewport;
            g.setColor(color);
            // The dashed stroke is 6 pixels on and 4 off.
            g.setStroke(dashed ? new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 6, 4 }, 0) : new BasicStroke(1));
            // The first row only sets the start point; lines begin at the second row.
            int lastX = 0, lastY = 0;
            for (int i = 0; i < data.getRowCount(); i++)
            {
                int x = v.toScreenX(data.getRow(i).getValues().getDouble(0));
                int y = v.toScreenY(data.getRow(i).getValues().getDouble(1));
                if (i > 0)
                    g.drawLine(lastX, lastY, x, y);
                if (style > 0)
                    g.fillRect(x - style / 2, y - style / 2, style, style);
                lastX = x;
                lastY = y;
            }
        }
        catch (Exception e)
        {
            // A failing row stops drawing of the rows after it, and the error is logged.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void exportData(DataRange x, DataRange y, int mode)
    {
        try
        {
            // A null data set adds nothing.
            for (int i = 0; data != null && i < data.getRowCount(); i++)
            {
                x.add(data.getRow(i).getValues().getDouble(0));
                y.add(data.getRow(i).getValues().getDouble(1));
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void exportHeader(DataRange header, int mode)
    {
    }
}
