/*
 * Draws rowCount equal-height horizontal tracks. Track r plots column 2 + r of the source table,
 * skipping the first two columns as positions. Each track shows its text, taken from setRowText or
 * else the column name. It then draws a polyline of the column's values, with x spread by row
 * index across the width and y scaled between the column's min and max. setRowCount and
 * setDataSource repaint the chart, but setRowText does not.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.HashMap;

import javax.swing.JComponent;

// A profile chart: one track a row, stacked from the top; track r draws the value column r of the data
// source that follows its two position columns, over the points of the profile, with the track's text.
public class ProfileChart extends JComponent
{
    public static final int POSITION_COLUMNS = 2;

    protected int rowCount = 1;
    protected HashMap<Integer, String> rowText = new HashMap<Integer, String>();
    protected DataTable source;

    public ProfileChart()
    {
        setBackground(Color.white);
        setOpaque(true);
    }

    public void setRowText(int row, String text)
    {
        rowText.put(row, text);
    }

    public void setRowCount(int count)
    {
        // At least one track, which also keeps the height division in paintComponent from dividing
        // by zero.
        rowCount = Math.max(1, count);
        repaint();
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public void setDataSource(DataTable table)
    {
        source = table;
        repaint();
    }

    // the track's text: the one set, else the name of its column
    public String getRowText(int row) throws Exception
    {
        if (rowText.containsKey(row))
            return rowText.get(row);
        int c = POSITION_COLUMNS + row;
        // A track beyond the table's columns, or a missing table, gives empty text.
        return source != null && c < source.getColumnCount() ? source.getColumnName(c) : "";
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        try
        {
            Graphics2D g2 = (Graphics2D)g;
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Integer division leaves the leftover pixels blank at the bottom; a height of 100
            // with 3 tracks gives 33 each.
            int h = getHeight() / rowCount;
            for (int r = 0; r < rowCount; r++)
            {
                int top = r * h;
                g2.setColor(Color.lightGray);
                g2.drawRect(2, top + 2, getWidth() - 5, h - 5);
                g2.setColor(Color.darkGray);
                g2.drawString(getRowText(r), 6, top + 16);
                int c = POSITION_COLUMNS + r;
                // Tables with fewer than two rows are not plotted, which also keeps the x divisor
                // (row count − 1) above zero.
                if (source == null || c >= source.getColumnCount() || source.getRowCount() < 2)
                    continue;
                double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
                for (int i = 0; i < source.getRowCount(); i++)
                {
                    double v = source.getDouble(i, c);
                    if (Double.isNaN(v))
                        continue;
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
                // min > max only when every value is NaN, so the track stays empty.
                if (min > max)
                    continue;
                // A flat column uses span 1, so all its points sit on the track's top line.
                double span = max > min ? max - min : 1.0;
                g2.setColor(Color.blue);
                int lastX = -1, lastY = -1;
                for (int i = 0; i < source.getRowCount(); i++)
                {
                    double v = source.getDouble(i, c);
                    if (Double.isNaN(v))
                    {
                        // A NaN breaks the line, so the next valid point starts a new stretch.
                        lastX = -1;
                        continue;
                    }
                    // For example, width 109 with 11 rows puts row 5 at x = 4 + 100·5/10 = 54.
                    int x = 4 + (int)((getWidth() - 9) * (double)i / (source.getRowCount() - 1));
                    // depth-like values grow downwards
                    int y = top + 20 + (int)((h - 26) * (v - min) / span);
                    if (lastX >= 0)
                        g2.drawLine(lastX, lastY, x, y);
                    lastX = x;
                    lastY = y;
                }
            }
        }
        catch (Exception e)
        {
            // An exception from the table is logged and stops the painting of the remaining
            // tracks.
            ErrorLogger.log(e);
        }
    }
}
