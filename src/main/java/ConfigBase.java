/*
 * Draws every non-null data set of the cells through one Renderer on a white panel, after fitting
 * shared axis ranges to all of them. setData and setRange call rescale, which walks every row
 * through xOf and yOf to find the extent. toScreenX and toScreenY then map data values into the
 * panel with fixed margins, and paintComponent uses them for the grid, the curves, the range
 * labels and the frame. The other setters only store settings, so their effect shows after the
 * next rescale or repaint.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JPanel;

// Settings of a chart made of a number of cells, and the chart itself: each cell holds a data set whose
// first column is drawn along x and second along y (or the rows evenly spaced), with frame, grid and fill.
public class ConfigBase extends JPanel
{
    protected int cellCount;

    /**
     * Added to every y value in yOf, so it shifts the curves and, at the next rescale, the fitted
     * y range.
     */
    public double offset = 0;
    public boolean showGrid = false;
    public boolean showLegend = false;

    protected int lineStyle = 1;
    protected int xAxis = 0, yAxis = 1;
    protected String xLabel = "", yLabel = "";
    protected boolean frame = false;
    protected Color frameColor = Color.black;
    protected int frameWidth = 1;
    protected Renderer renderer = new Renderer("");
    protected ArrayList<DataSet> cells = new ArrayList<DataSet>();
    protected Spacing spacing = Spacing.TraceHeader;
    protected Color fillColor = null;
    protected double fillPercent = 0;
    protected boolean fixedRange = false;
    protected double rangeLow = 0, rangeHigh = 1;
    protected double minX = 0, maxX = 1, minY = 0, maxY = 1;

    public ConfigBase(int cellCount)
    {
        this.cellCount = cellCount;
        // Pre-filled with nulls so setData can set any index below cellCount; rescale and
        // paintComponent skip the empty cells.
        for (int i = 0; i < cellCount; i++)
            cells.add(null);
        setBackground(Color.white);
    }

    // 1 = solid, 2 = dashed
    public void setLineStyle(int style)
    {
        lineStyle = style;
    }

    // the columns of the cells' data sets drawn along x and y
    public void setAxes(int x, int y)
    {
        xAxis = x;
        yAxis = y;
    }

    public void setAxisLabels(int xCell, int yCell, String x, String y)
    {
        xLabel = x;
        yLabel = y;
    }

    public void setFrame(boolean shown, Color color, int width)
    {
        frame = shown;
        frameColor = color;
        frameWidth = width;
    }

    public void setRenderer(Renderer renderer)
    {
        if (renderer != null)
            this.renderer = renderer;
    }

    public void setData(int cell, DataSet data)
    {
        // An index outside 0..cellCount-1 is ignored, but the axes are still refitted.
        if (cell >= 0 && cell < cells.size())
            cells.set(cell, data);
        rescale();
    }

    public void setSpacing(Spacing spacing)
    {
        this.spacing = spacing;
    }

    // the area under the curve in this colour, percent opaque
    public void setFill(Color color, double percent)
    {
        fillColor = color;
        fillPercent = percent;
    }

    // with fixed, the y axis shows low..high; else it fits the data
    public void setRange(boolean fixed, double low, double high)
    {
        fixedRange = fixed;
        // Orders the bounds, so setRange(true, 5, 2) shows 2..5.
        rangeLow = Math.min(low, high);
        rangeHigh = Math.max(low, high);
        rescale();
        redraw();
    }

    // the x value of a row: its position or, evenly spaced, its index
    public double xOf(DataSet data, int row) throws Exception
    {
        // Under UniformSpacing row 3 has x 3, so x runs over 0..rowCount-1 whatever column xAxis
        // names.
        return spacing == Spacing.UniformSpacing ? row : data.getRow(row).getValues().getDouble(xAxis);
    }

    public double yOf(DataSet data, int row) throws Exception
    {
        return data.getRow(row).getValues().getDouble(yAxis) + offset;
    }

    // fits the axes to the data
    public void rescale()
    {
        try
        {
            // Starts inverted so the first row sets both bounds; if no cell holds rows the bounds
            // stay inverted and the test below falls back to 0..1.
            minX = minY = Double.MAX_VALUE;
            maxX = maxY = -Double.MAX_VALUE;
            for (DataSet data : cells)
                for (int i = 0; data != null && i < data.getRowCount(); i++)
                {
                    minX = Math.min(minX, xOf(data, i));
                    maxX = Math.max(maxX, xOf(data, i));
                    minY = Math.min(minY, yOf(data, i));
                    maxY = Math.max(maxY, yOf(data, i));
                }
            if (minX > maxX)
            {
                minX = minY = 0;
                maxX = maxY = 1;
            }
            // A fixed range replaces only y; x always follows the data.
            if (fixedRange)
            {
                minY = rangeLow;
                maxY = rangeHigh;
            }
            // Widens a zero span by one, e.g. all x equal to 5 gives 5..6, since toScreenX and
            // toScreenY divide by the span.
            if (maxX == minX)
                maxX = minX + 1;
            if (maxY == minY)
                maxY = minY + 1;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void redraw()
    {
        repaint();
    }

    public int toScreenX(double x)
    {
        // Leaves a 40 px left and a 10 px right margin: with width 450, minX maps to 40 and maxX
        // to 440.
        return 40 + (int)((x - minX) / (maxX - minX) * (getWidth() - 50));
    }

    public int toScreenY(double y)
    {
        // Screen y grows downward, so minY lands 25 px above the bottom and maxY 10 px below the
        // top: with height 300 these are 275 and 10.
        return getHeight() - 25 - (int)((y - minY) / (maxY - minY) * (getHeight() - 35));
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        try
        {
            Graphics2D g2 = (Graphics2D)g;
            int x0 = toScreenX(minX), x1 = toScreenX(maxX), y0 = toScreenY(maxY), y1 = toScreenY(minY);
            if (showGrid)
            {
                g2.setColor(Color.lightGray);
                // Three lines each way at the quarters: from x0 40 to x1 440, the vertical lines
                // fall at 140, 240 and 340.
                for (int k = 1; k < 4; k++)
                {
                    g2.drawLine(x0 + (x1 - x0) * k / 4, y0, x0 + (x1 - x0) * k / 4, y1);
                    g2.drawLine(x0, y0 + (y1 - y0) * k / 4, x1, y0 + (y1 - y0) * k / 4);
                }
            }
            // Every cell gets the same fill and stroke; lineStyle 2 gives 6 px dashes with 4 px
            // gaps, any other value a solid line.
            for (DataSet data : cells)
                if (data != null)
                    renderer.render(g2, this, data, fillColor, fillPercent,
                        lineStyle == 2 ? new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 6, 4 }, 0) : new BasicStroke(1));
            g2.setColor(Color.black);
            // %.4g prints four significant digits; the minY label has its baseline on the bottom
            // edge, the maxY label 10 px below the top edge.
            g2.drawString(String.format("%.4g", minY), 2, y1);
            g2.drawString(String.format("%.4g", maxY), 2, y0 + 10);
            g2.drawString(xLabel, (x0 + x1) / 2, getHeight() - 5);
            // Drawn after the curves so the frame stays on top of them.
            if (frame)
            {
                g2.setColor(frameColor);
                g2.setStroke(new BasicStroke(frameWidth));
                g2.drawRect(x0, y0, x1 - x0, y1 - y0);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
