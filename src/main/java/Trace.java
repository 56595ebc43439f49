/*
 * Collects the rows of the frames added and draws each row as a line running down through its
 * samples, pushed sideways by each sample's value. The x position is the row index with uniform
 * spacing, or the row's first value with header spacing, where rows outside the range are skipped;
 * y is the sample index. exportData reports the same positions and sample counts so the plot can
 * fit its axes.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

// The traces of the frames added to a plot, drawn as wiggles: evenly spaced, or at their first header value
// within a range; time runs down.
public class Trace implements PlotLayer
{
    protected ArrayList<DataRow> traces = new ArrayList<DataRow>();
    protected Spacing spacing = Spacing.UniformSpacing;
    protected double rangeStart = 0, rangeEnd = 1;

    public void setSpacing(Spacing spacing)
    {
        this.spacing = spacing;
    }

    public void setRange(double start, double end)
    {
        rangeStart = start;
        rangeEnd = end;
    }

    public void add(DataSet frame)
    {
        for (int i = 0; i < frame.getRowCount(); i++)
            traces.add(frame.getRow(i));
    }

    protected double positionOf(int i) throws Exception
    {
        return spacing == Spacing.UniformSpacing ? i : traces.get(i).getValues().getDouble(0);
    }

    @Override
    public boolean isLayerVisible(int mode)
    {
        return !traces.isEmpty();
    }

    @Override
    public int getSortOrder(int mode)
    {
        return 0;
    }

    @Override
    public void paint(PaintContext context, int mode)
    {
        try
        {
            Graphics2D g = context.graphics;
            ViewTransform v = context.viewport;
            g.setColor(Color.black);
            // The wiggle width comes from the screen distance between the first two positions, or
            // is 10 pixels with a single trace.
            double spacingPixels = traces.size() > 1 ? Math.abs(v.toScreenX(positionOf(1)) - v.toScreenX(positionOf(0))) : 10;
            for (int i = 0; i < traces.size(); i++)
            {
                double x = positionOf(i);
                if (spacing == Spacing.TraceHeader && (x < rangeStart || x > rangeEnd))
                    continue;
                Samples s = traces.get(i).getSamples();
                float[] values = new float[s.getSampleCount()];
                s.copyTo(values);
                // Each trace is scaled by its own peak, so its largest swing is half the spacing;
                // the tiny starting value keeps an all-zero trace from dividing by zero.
                float peak = 1e-20f;
                for (float f : values)
                    peak = Math.max(peak, Math.abs(f));
                // The first segment starts on the trace's zero line at time 0.
                int x0 = v.toScreenX(x), lastX = x0, lastY = v.toScreenY(0);
                for (int k = 0; k < values.length; k++)
                {
                    int px = x0 + (int)(values[k] / peak * spacingPixels / 2);
                    int py = v.toScreenY(k);
                    g.drawLine(lastX, lastY, px, py);
                    lastX = px;
                    lastY = py;
                }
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
        try
        {
            for (int i = 0; i < traces.size(); i++)
            {
                x.add(positionOf(i));
                y.add(traces.get(i).getSamples().getSampleCount());
            }
            // Adds 0 so the y range always starts at the top of the traces.
            y.add(0);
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
