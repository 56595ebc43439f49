import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JComponent;

// The drawing area of a map: draws its layers, fitted to their extent; the mouse pans and zooms where enabled.
public class LayerManager extends JComponent
{
    protected ArrayList<MapLayer> layers = new ArrayList<MapLayer>();
    protected MapSettings settings = new MapSettings();
    protected boolean panEnabled = false;
    protected boolean zoomEnabled = false;
    protected double zoom = 1.0, panX = 0.0, panY = 0.0;
    protected int lastX, lastY;
    public int drawnCount = 0;

    public LayerManager()
    {
        setBackground(Color.white);
        setOpaque(true);
        MouseAdapter mouse = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e) { lastX = e.getX(); lastY = e.getY(); }

            public void mouseDragged(MouseEvent e)
            {
                if (!panEnabled)
                    return;
                panX += e.getX() - lastX;
                panY += e.getY() - lastY;
                mousePressed(e);
                repaint();
            }

            public void mouseWheelMoved(MouseWheelEvent e)
            {
                if (!zoomEnabled)
                    return;
                zoom *= Math.pow(1.25, -e.getWheelRotation());
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
    }

    public void clearLayers()
    {
        layers.clear();
    }

    // Adds a layer; position is its index, or any negative value for on top.
    public void addLayer(MapLayer layer, int position)
    {
        layers.add(position < 0 || position > layers.size() ? layers.size() : position, layer);
    }

    public MapSettings getSettings()
    {
        return settings;
    }

    public void redraw()
    {
        zoom = 1.0;
        panX = panY = 0.0;
        repaint();
    }

    // Maps the extent of all layers onto the component, with a margin.
    protected AffineTransform getTransform() throws Exception
    {
        Rectangle2D r = null;
        for (MapLayer l : layers)
        {
            Rectangle2D b = l.getBounds();
            if (b != null)
            {
                if (r == null)
                    r = b;
                else
                    r.add(b);
            }
        }
        if (r == null)
            return null;
        double w = Math.max(getWidth() - 20, 1), h = Math.max(getHeight() - 20, 1);
        double sx = w / Math.max(r.getWidth(), 1e-9), sy = h / Math.max(r.getHeight(), 1e-9);
        if (settings.layerType == LayerType.Basemap)
            sx = sy = Math.min(sx, sy);
        boolean flip = settings.layerType != LayerType.Inverted;
        AffineTransform t = new AffineTransform();
        t.translate(10 + panX, 10 + panY);
        t.scale(zoom, zoom);
        t.translate(0, flip ? h : 0);
        t.scale(sx, flip ? -sy : sy);
        t.translate(-r.getX(), -r.getY());
        return t;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        try
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            drawnCount = 0;
            AffineTransform t = getTransform();
            if (t == null)
                return;
            for (MapLayer l : layers)
                drawnCount += l.paint((Graphics2D)g, t);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // a click picks the map point under the mouse into the counter
    public void setCounter(final Counter counter)
    {
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                try
                {
                    AffineTransform t = getTransform();
                    if (t == null)
                        return;
                    java.awt.geom.Point2D p = t.inverseTransform(new java.awt.geom.Point2D.Double(e.getX(), e.getY()), null);
                    counter.select(p.getX(), p.getY());
                }
                catch (Exception ex)
                {
                    ErrorLogger.log(ex);
                }
            }
        });
    }
}
