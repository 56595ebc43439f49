/*
 * Reads the first traces of a file, at most MAX_TRACES, into one data set and paints each one as a
 * vertical wiggle line. Trace t is centred at dx·(t+1), where dx is the width divided by the trace
 * count plus one. Its samples run from top to bottom over the full height. Each trace is divided
 * by its own largest absolute sample, so its peak swings half a column.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

// Draws the first traces of a trace file as wiggles, side by side, each scaled to its largest sample.
public class ChartView extends JComponent
{
    public static final int MAX_TRACES = 200;
    protected AudioFile file;
    protected Data layout;
    protected DataSet traces = new DataSet();

    public ChartView(AudioFile file, Data layout)
    {
        this.layout = layout;
        setBackground(Color.white);
        setOpaque(true);
        setFile(file);
    }

    public void setFile(AudioFile file)
    {
        try
        {
            this.file = file;
            int count = Math.min(file.getLength(), MAX_TRACES);
            int[] indices = new int[count];
            for (int i = 0; i < count; ++i)
                indices[i] = i;
            file.read(traces, indices, count, true, true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        repaint();
    }

    public int getTraceCount()
    {
        return traces.getRowCount();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        int n = traces.getRowCount();
        if (n < 1)
            return;
        g.setColor(Color.black);
        // A width of 300 with two traces gives dx = 100: the centres are at 100 and 200, and the
        // peaks reach 50 to either side.
        double dx = (double)getWidth() / (n + 1);
        for (int t = 0; t < n; ++t)
        {
            Samples s = traces.getRow(t).getSamples();
            float[] v = new float[s.getSampleCount()];
            s.copyTo(v);
            float peak = 0;
            for (float f : v)
                peak = Math.max(peak, Math.abs(f));
            double x0 = dx * (t + 1), dy = (double)getHeight() / Math.max(v.length, 1);
            // An all-zero trace has peak 0 and is skipped, so there is no division by zero.
            for (int i = 1; i < v.length && peak > 0; ++i)
                g.drawLine((int)(x0 + v[i - 1] / peak * dx * 0.5), (int)(dy * (i - 1)),
                    (int)(x0 + v[i] / peak * dx * 0.5), (int)(dy * i));
        }
    }
}
