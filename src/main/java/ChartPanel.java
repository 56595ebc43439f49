/*
 * Paints up to two named data sets, held in slots 0 and 1, as line charts. paintComponent picks
 * the slots from mode and activeSeries and gives each one a rectangle. draw reads each field
 * through values and fits the vertical scale to all non-NaN values unless view is fixed. It then
 * plots each field's rows left to right in that field's colour, inside a box inset 30 pixels on
 * the left, 20 at the top and bottom, and 10 on the right.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

// A line chart of up to two data sets: each field of a set is a line of its rows' values.
// Toggle shows the active set alone, SideBySide both next to each other.
public class ChartPanel extends JPanel
{
    /**
     * Fields take colours by index and wrap after six: field 7 gets COLORS[1], which is red.
     */
    protected static final Color[] COLORS = { Color.blue, Color.red, new Color(0, 128, 0), Color.magenta, Color.orange, Color.cyan };

    public ChartMode mode = ChartMode.Toggle;
    /**
     * Must be 0 or 1 in Toggle mode; any other index throws in draw, and paintComponent logs the
     * error instead of drawing.
     */
    public int activeSeries = 0;
    public ChartRange view = new ChartRange();
    protected String[] names = new String[2];
    protected DataSet[] series = new DataSet[2];
    protected Component owner;

    public ChartPanel(Component owner)
    {
        this.owner = owner;
        setBackground(Color.white);
    }

    // a chart of the store's table of this name
    public ChartPanel(DataStore dataSource, String name, TableSource dataMode)
    {
        setBackground(Color.white);
        try
        {
            DataSet data = new DataSet();
            dataSource.queryRows(name, "", ColumnNames.DEFAULT).copyTo(data);
            setSeries(0, name, data);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void setSeries(int index, String name, DataSet data)
    {
        names[index] = name;
        series[index] = data;
    }

    public void clear()
    {
        names = new String[2];
        series = new DataSet[2];
        repaint();
    }

    // the values of one field of the set, row by row
    protected static double[] values(DataSet data, int field)
    {
        // Holds one entry per row; a row whose value cannot be read becomes NaN, which draw skips
        // when scaling and treats as a gap.
        double[] v = new double[data.getRowCount()];
        for (int i = 0; i < v.length; i++)
        {
            try
            {
                v[i] = data.getRow(i).getValues().getDouble(field);
            }
            catch (Exception e)
            {
                v[i] = Double.NaN;
            }
        }
        return v;
    }

    @Override
    protected void paintComponent(Graphics g0)
    {
        super.paintComponent(g0);
        Graphics2D g = (Graphics2D) g0;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        try
        {
            if (mode == ChartMode.SideBySide)
            {
                int w = getWidth() / 2;
                draw(g, 0, 0, 0, w, getHeight());
                draw(g, 1, w, 0, getWidth() - w, getHeight());
            }
            else
                draw(g, activeSeries, 0, 0, getWidth(), getHeight());
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    protected void draw(Graphics2D g, int index, int x0, int y0, int w, int h)
    {
        DataSet data = series[index];
        g.setColor(Color.gray);
        g.drawRect(x0 + 30, y0 + 20, w - 40, h - 40);
        if (data == null)
            return;
        g.setColor(Color.black);
        g.drawString(names[index] == null ? "" : names[index], x0 + 35, y0 + 15);
        int fields = data.getSchema().size();
        double[][] lines = new double[fields][];
        // Both start inverted, so a set with no readable value leaves lo above hi and draw stops
        // after the frame and title.
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (int f = 0; f < fields; f++)
        {
            lines[f] = values(data, f);
            for (double v : lines[f])
                if (!Double.isNaN(v))
                {
                    lo = Math.min(lo, v);
                    hi = Math.max(hi, v);
                }
        }
        if (view.fixed)
        {
            lo = view.lower;
            hi = view.upper;
        }
        if (lo > hi)
            return;
        // A flat series would divide by zero below; widening it to lo..lo+1 puts every value 5 on
        // the bottom edge, because 6 − 5 over 1 gives the full height.
        if (hi == lo)
            hi = lo + 1;
        g.drawString(Double.toString(hi), x0 + 2, y0 + 30);
        g.drawString(Double.toString(lo), x0 + 2, y0 + h - 22);
        int n = data.getRowCount();
        for (int f = 0; f < fields; f++)
        {
            g.setColor(COLORS[f % COLORS.length]);
            int px = -1, py = -1;
            for (int i = 0; i < n; i++)
            {
                double v = lines[f][i];
                if (Double.isNaN(v))
                {
                    px = -1;
                    continue;
                }
                // Rows spread evenly over the box width: with n = 5 and w = 440, row 2 lands at x0
                // + 30 + 400 · 2/4 = x0 + 230; a single row sits on the left edge.
                int x = x0 + 30 + (n < 2 ? 0 : (int) ((w - 40) * (double) i / (n - 1)));
                int y = y0 + 20 + (int) ((h - 40) * (hi - v) / (hi - lo));
                if (px >= 0)
                    g.drawLine(px, py, x, y);
                else
                    g.fillRect(x - 1, y - 1, 3, 3);
                px = x;
                py = y;
            }
        }
    }
}
