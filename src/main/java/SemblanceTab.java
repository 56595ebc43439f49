/*
 * Paints a transect's value grid as grey rectangles that fill the panel. Each page is a horizontal
 * strip, and each velocity bin is a column within that strip. Values map linearly from the
 * settings' minimum (white) to maximum (black) and are clamped outside that range. setTransect
 * swaps the grid and repaints.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

// The semblance values a transect holds (one row a page, one column a velocity bin), drawn as an image whose
// grey levels span the settings' range.
public class SemblanceTab extends JPanel
{
    protected SemblanceDisplaySettings settings;
    protected DiagramModel model;
    protected Transect transect;

    public SemblanceTab(SemblanceDisplaySettings settings, Transect transect, DiagramModel model)
    {
        this.settings = settings;
        this.model = model;
        this.transect = transect;
        setBackground(Color.white);
    }

    public void setTransect(Transect transect)
    {
        this.transect = transect;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // A null transect or an empty grid leaves only the white background.
        float[][] values = transect == null ? null : transect.values;
        if (values == null || values.length == 0)
            return;
        // The floor avoids dividing by zero when minimum equals maximum.
        double range = Math.max(settings.maximum - settings.minimum, 1e-20);
        int w = getWidth(), h = getHeight();
        for (int p = 0; p < values.length; p++)
            for (int b = 0; b < values[p].length; b++)
            {
                double t = Math.max(0, Math.min(1, (values[p][b] - settings.minimum) / range));
                // For example, with range 0 to 1, a value of 0.25 gives grey (int)(255 * 0.75) =
                // 191.
                int grey = (int)(255 * (1 - t));
                g.setColor(new Color(grey, grey, grey));
                // Edges come from b and b + 1, so cells tile the width without gaps. Each page may
                // hold its own bin count.
                int x0 = b * w / values[p].length, x1 = (b + 1) * w / values[p].length;
                int y0 = p * h / values.length, y1 = (p + 1) * h / values.length;
                // At least one pixel, so cells stay visible when bins outnumber pixels.
                g.fillRect(x0, y0, Math.max(1, x1 - x0), Math.max(1, y1 - y0));
            }
    }
}
