/*
 * render maps each row through the chart's xOf and yOf and its screen transforms, then draws a
 * polyline in lineColor with the given stroke. With a fill colour and a positive percent it first
 * fills the polygon closed down to 25 pixels above the chart's bottom edge. The two extra array
 * slots hold those closing corners.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

// Draws the rows of a data set in a chart as a curve, optionally filled down to the chart's bottom.
public class Renderer
{
    public String name;
    public Color lineColor = Color.black;

    public Renderer(String name)
    {
        this.name = name;
    }

    public void render(Graphics2D g, ConfigBase chart, DataSet data, Color fill, double fillPercent, Stroke stroke) throws Exception
    {
        int n = data.getRowCount();
        // An empty data set draws nothing.
        if (n < 1)
            return;
        int[] xs = new int[n + 2];
        int[] ys = new int[n + 2];
        for (int i = 0; i < n; i++)
        {
            xs[i] = chart.toScreenX(chart.xOf(data, i));
            ys[i] = chart.toScreenY(chart.yOf(data, i));
        }
        if (fill != null && fillPercent > 0)
        {
            int bottom = chart.getHeight() - 25;
            xs[n] = xs[n - 1];
            ys[n] = bottom;
            xs[n + 1] = xs[0];
            ys[n + 1] = bottom;
            // Percent maps to alpha 0 to 255, e.g. 50 gives 127; values above 100 clamp to 255.
            int alpha = (int)Math.max(0, Math.min(255, fillPercent * 2.55));
            g.setColor(new Color(fill.getRed(), fill.getGreen(), fill.getBlue(), alpha));
            g.fillPolygon(new Polygon(xs, ys, n + 2));
        }
        g.setColor(lineColor);
        g.setStroke(stroke);
        // Draws only the first n points, leaving out the two closing corners.
        g.drawPolyline(xs, ys, n);
    }

    // the traces this renderer draws in an export
    public Trace trace;

    public void setTrace(Trace trace)
    {
        this.trace = trace;
    }
}
