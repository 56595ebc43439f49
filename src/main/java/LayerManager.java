/*
 * Map layers set the fit: getTransform unites their bounds with the data ranges the plot layers
 * export, scales that extent into the component less a 10-pixel margin, then applies the mouse pan
 * and zoom. paintComponent draws the map layers with that transform and keeps it as the view that
 * tool events and plot layers read. It then sets the shared colour scale from the plot layers'
 * headers and runs the plot layers and the tool. Mouse events reach the added tools first, then
 * the set tool. The pan and zoom state is reset only by redraw.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComponent;

// The drawing area of a map: draws its layers, fitted to their extent; the mouse pans and zooms where enabled.
// Plot layers are drawn above the map layers in their sort order, in two passes, through one PaintContext;
// the tool set on it gets the mouse events and draws last.
public class LayerManager extends JComponent
{
    /**
     * Drawn in list order, so a layer added on top is drawn last; their bounds, with the plot
     * data, decide the fit.
     */
    protected ArrayList<MapLayer> layers = new ArrayList<MapLayer>();
    /**
     * Each slot pairs a plot layer with its order; the list keeps insertion order and
     * sortedPlotLayers sorts a copy.
     */
    protected ArrayList<Slot> plotLayers = new ArrayList<Slot>();
    protected MapTool tool;
    protected ColorScale colorScale = ColorScale.getShared();
    /**
     * Replaced on every paint that finds an extent; tool events made before the first such paint
     * use this default.
     */
    protected ViewTransform view = new ViewTransform();
    /**
     * Nesting depth of beginUpdate calls; while it is above zero, paintComponent only clears the
     * background.
     */
    protected int updating = 0;
    // the display mode handed to the plot layers
    public int mode = 0;
    protected MapSettings settings = new MapSettings();
    protected boolean panEnabled = false;
    protected boolean zoomEnabled = false;
    /**
     * zoom multiplies the fitted scale; panX and panY are screen-pixel offsets applied before the
     * zoom, so a pan moves the picture by exactly the mouse's travel.
     */
    protected double zoom = 1.0, panX = 0.0, panY = 0.0;
    /**
     * The mouse position at the last press or drag step, from which each drag's pan step is
     * measured.
     */
    protected int lastX, lastY;
    /**
     * Markers drawn by the map layers in the last paint; zero when that paint was held by an
     * update or had no extent.
     */
    public int drawnCount = 0;

    public LayerManager()
    {
        setBackground(Color.white);
        setOpaque(true);
        MouseAdapter mouse = new MouseAdapter()
        {
            // The press position is stored first, so the first drag step pans by the distance from
            // the press.
            public void mousePressed(MouseEvent e) { lastX = e.getX(); lastY = e.getY(); toTool(EventType.MousePressed, e); }

            public void mouseReleased(MouseEvent e) { toTool(EventType.MouseReleased, e); }

            public void mouseMoved(MouseEvent e) { toTool(EventType.MouseMoved, e); }

            public void mouseDragged(MouseEvent e)
            {
                // The tools see every drag, also one that pans the map.
                toTool(EventType.MouseDragged, e);
                if (!panEnabled)
                    return;
                // Example: press at (100, 100), drag to (130, 90): the pan grows by (30, -10), and
                // the next step is measured from (130, 90).
                panX += e.getX() - lastX;
                panY += e.getY() - lastY;
                lastX = e.getX(); lastY = e.getY();
                repaint();
            }

            public void mouseWheelMoved(MouseWheelEvent e)
            {
                if (!zoomEnabled)
                    return;
                // A negative rotation (wheel away from the user) multiplies by 1.25 per notch, a
                // positive one divides by it; two notches in give 1.5625. The zoom is centred on
                // the top-left margin corner, not on the mouse.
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
        // Only the map layers go; the plot layers stay, and nothing repaints here.
        layers.clear();
    }

    // removes all map and plot layers
    public void clear()
    {
        layers.clear();
        plotLayers.clear();
        repaint();
    }

    // Adds a plot layer; order places it among the others (lower first), then its own sort order.
    public void addLayer(PlotLayer layer, int order)
    {
        Slot slot = new Slot();
        slot.owner = layer;
        slot.index = order;
        // Adding the same layer twice gives it two slots, so it draws twice in each pass.
        plotLayers.add(slot);
        repaint();
    }

    // The tool that gets the mouse events (null for none).
    public void setTool(MapTool tool)
    {
        // The old tool is finished even when the same tool is set again; the tools in the tools
        // list are left as they are.
        if (this.tool != null)
            this.tool.finish();
        this.tool = tool;
        repaint();
    }

    public ColorScale getColorScale()
    {
        return colorScale;
    }

    // a shown map repaints when the colour range changes (the range editors share its scale)
    protected Runnable repainter = this::repaint;

    @Override
    public void addNotify()
    {
        super.addNotify();
        // The scale is shared, so the listener is held only while the component is displayable;
        // removeNotify takes it off again.
        colorScale.addListener(repainter);
    }

    @Override
    public void removeNotify()
    {
        colorScale.removeListener(repainter);
        super.removeNotify();
    }

    // the transform from data to screen of the last drawing
    public ViewTransform getView()
    {
        return view;
    }

    // width of the drawing area in pixels
    public int plotWidth()
    {
        return getWidth();
    }

    // changes between beginUpdate and endUpdate are drawn once, at the end
    public void beginUpdate()
    {
        updating++;
    }

    public void endUpdate()
    {
        // Unmatched endUpdate calls stop at zero and still repaint, so the count never goes
        // negative.
        updating = Math.max(0, updating - 1);
        if (updating == 0)
            repaint();
    }

    public void refresh()
    {
        repaint();
    }

    protected void toTool(EventType type, MouseEvent e)
    {
        try
        {
            // The added tools get the event first, each with its own event object carrying the
            // current view; only the set tool leads to a repaint.
            for (MapTool t : tools)
                t.processRecord(new CanvasMouseEvent(type, e, view));
            if (tool == null)
                return;
            tool.processRecord(new CanvasMouseEvent(type, e, view));
            repaint();
        }
        catch (Exception ex)
        {
            // An exception from one tool is logged, and the tools after it miss this event.
            ErrorLogger.log(ex);
        }
    }

    // the plot layers in drawing order
    protected ArrayList<PlotLayer> sortedPlotLayers()
    {
        // Sorting a copy keeps plotLayers in insertion order; the sort is stable, so equal keys
        // keep that order.
        ArrayList<Slot> sorted = new ArrayList<Slot>(plotLayers);
        // Example: (order 1, sort 5), (order 0, sort 9), (order 1, sort -9999) come out as the
        // order-0 layer, then -9999, then 5.
        Collections.sort(sorted, (a, b) -> a.index != b.index ? Integer.compare(a.index, b.index)
            : Integer.compare(a.owner.getSortOrder(mode), b.owner.getSortOrder(mode)));
        ArrayList<PlotLayer> result = new ArrayList<PlotLayer>();
        for (Slot s : sorted)
            result.add(s.owner);
        return result;
    }

    // Adds a layer; position is its index, or any negative value for on top.
    public void addLayer(MapLayer layer, int position)
    {
        if (layer == null)
            return;
        // Example: with three layers, position 1 inserts before the second, while -1 or 7 both
        // append at index 3. No repaint follows.
        layers.add(position < 0 || position > layers.size() ? layers.size() : position, layer);
    }

    public MapSettings getSettings()
    {
        return settings;
    }

    public void redraw()
    {
        // Drops the mouse pan and zoom, so the next paint shows the whole fitted extent again.
        zoom = 1.0;
        panX = panY = 0.0;
        repaint();
    }

    // Maps the extent of all layers onto the component, with a margin.
    protected AffineTransform getTransform() throws Exception
    {
        // The map-layer extents are united first; layers that return null bounds are skipped.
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
        DataRange ax = new DataRange(), ay = new DataRange();
        // Plot layers add their data ranges for the current mode, in slot order.
        for (Slot s : plotLayers)
            s.owner.exportData(ax, ay, mode);
        if (!ax.isEmpty() && !ay.isEmpty())
        {
            // The plot data counts only when both axes got values.
            Rectangle2D b = new Rectangle2D.Double(ax.getMin(), ay.getMin(), ax.getRange(), ay.getRange());
            if (r == null)
                r = b;
            else
                r.add(b);
        }
        // With no extent there is nothing to fit; paintComponent then skips the map and plot
        // layers but still runs the tool.
        if (r == null)
            return null;
        // A 10-pixel margin on each side; the max keeps a tiny component from giving a zero or
        // negative size.
        double w = Math.max(getWidth() - 20, 1), h = Math.max(getHeight() - 20, 1);
        // The 1e-9 floor keeps a one-point or flat extent from dividing by zero. Example: 420 x
        // 320 pixels and an extent 100 wide and 50 high give w = 400, h = 300, sx = 4, sy = 6.
        double sx = w / Math.max(r.getWidth(), 1e-9), sy = h / Math.max(r.getHeight(), 1e-9);
        if (settings.layerType == LayerType.Basemap)
            sx = sy = Math.min(sx, sy);
        // Every type but Inverted flips y, so larger values go up.
        boolean flip = settings.layerType != LayerType.Inverted;
        AffineTransform t = new AffineTransform();
        // A point meets these steps last to first: shift to the extent's corner, scale, move down
        // by h when flipped, zoom, then pan and margin. Example, unzoomed: the extent's lower-left
        // corner lands at (10, 310), and its top edge at y 110 with Basemap's scale of 4.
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
            // The count is reset before the update check, so a held paint reports zero markers.
            drawnCount = 0;
            // While an update is open, the component shows only its background.
            if (updating > 0)
                return;
            AffineTransform t = getTransform();
            if (t != null)
            {
                for (MapLayer l : layers)
                    drawnCount += l.paint((Graphics2D)g, t);
                // The view keeps only scale and translation, which is all that getTransform
                // builds.
                view = new ViewTransform(t.getScaleX(), t.getTranslateX(), t.getScaleY(), t.getTranslateY());
            }
            else if (settings.layerType != LayerType.Inverted)
                view = new ViewTransform(1, 0, -1, getHeight());   // nothing to fit yet: y up, as the map will be
            // An Inverted map with no extent keeps the view of its last drawing. Plot layers and
            // the tool draw on a copy of the graphics, so their colour and stroke changes don't
            // reach g.
            Graphics2D g2 = (Graphics2D)g.create();
            PaintContext context = new PaintContext(g2, view, colorScale, this);
            DataRange values = new DataRange();
            // The colour range spans the header values of all plot layers and is set before any of
            // them draws, so every layer colours against the same range.
            for (Slot s : plotLayers)
                s.owner.exportHeader(values, mode);
            if (!values.isEmpty())
                colorScale.setDataRange(values.getMin(), values.getMax());
            ArrayList<PlotLayer> sorted = sortedPlotLayers();
            // Two passes over all layers in sort order; with no extent, neither pass runs.
            for (int pass = 0; pass < 2 && t != null; pass++)
            {
                context.pass = pass;
                // every layer is drawn; each decides by the pass and mode what it draws (isLayerVisible
                // tells the chart modes, not the map: the depth/velocity layer is not "visible" on the map it draws)
                for (PlotLayer l : sorted)
                {
                    // Set for each layer, so that layer can read its own sort order while it
                    // paints.
                    context.sortOrder = l.getSortOrder(mode);
                    l.paint(context, mode);
                }
            }
            // the tool draws in the pixels of its mouse events (CanvasMouseEvent.x, y): its viewport is the identity
            context.viewport = new ViewTransform();
            // The tool draws last, above every layer.
            if (tool != null)
                tool.processSample(context);
            g2.dispose();
        }
        catch (Exception e)
        {
            // A failure is logged and ends this paint; what was drawn so far stays.
            ErrorLogger.log(e);
        }
    }

    // the tools added besides the one set: they get the mouse events first
    protected ArrayList<MapTool> tools = new ArrayList<MapTool>();

    // Adds a tool that gets the mouse events: the first added is the tool set, the others come on top.
    public void addTool(MapTool t)
    {
        // A tool that is already held, as the set tool or in tools, is not added twice.
        if (tool == null)
            tool = t;
        else if (t != tool && !tools.contains(t))
            tools.add(t);
    }

    // the tools added take the mouse from now on
    public void activateTools()
    {
        repaint();
    }

    // a click picks the map point under the mouse into the counter
    public void setCounter(final Counter counter)
    {
        // Each call adds one more listener, so several counters can all get the same click;
        // clearControls removes them all.
        addControlListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                try
                {
                    // The transform is rebuilt with the current pan and zoom, so the click maps
                    // through what is shown; with no extent, the click is ignored.
                    AffineTransform t = getTransform();
                    if (t == null)
                        return;
                    // Inverting maps the clicked pixel back to data coordinates.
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

    // the mouse listeners of the map controls (counters); clearControls removes them
    protected ArrayList<MouseListener> controls = new ArrayList<MouseListener>();

    protected void addControlListener(MouseListener listener)
    {
        // Kept in controls so that clearControls removes only these, leaving the pan and zoom
        // listener in place.
        controls.add(listener);
        addMouseListener(listener);
    }

    public void clearControls()
    {
        for (MouseListener l : controls)
            removeMouseListener(l);
        controls.clear();
    }
}
