/*
 * Shows one data set's positions as a single point layer in a LayerManager, with an optional title
 * line above it. setData reads the X and Y fields for the shown layer (source, group or CDP)
 * through the data set's schema and copies them into a fresh two-column table. It then swaps that
 * table in as the data layer, redraws and fires the event handler. setLayer re-runs setData on the
 * current data, so switching layers rebuilds the points. nearestPoint snaps a position using that
 * same table.
 */
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

// A map: a title above a LayerManager that draws the layers.
public class MapView extends JPanel
{
    protected LayerManager layers = new LayerManager();
    protected JLabel titleLabel = new JLabel(" ", SwingConstants.CENTER);

    // showTitle: whether the title line is shown
    public MapView(boolean showTitle)
    {
        super(new BorderLayout());
        // The label is only placed when showTitle is true, but setTitle and setStatusVisible still
        // update it when it is not shown.
        if (showTitle)
            add(titleLabel, BorderLayout.NORTH);
        add(layers, BorderLayout.CENTER);
    }

    public LayerManager getLayerManager()
    {
        return layers;
    }

    public void setTitle(String title)
    {
        titleLabel.setText(title);
    }

    // Lets the mouse pan (drag) and zoom (wheel).
    public void setControls(boolean pan, boolean zoom)
    {
        layers.panEnabled = pan;
        layers.zoomEnabled = zoom;
    }

    // the background colour of the drawing area
    public void setColor(java.awt.Color color)
    {
        layers.setBackground(color);
        layers.repaint();
    }

    /**
     * All three start empty, so after setType("A") alone the title reads "A /  ".
     */
    protected String type = "", subtype = "", size = "";

    // the names of what the map shows across, up and as marker size; the title shows them
    public void setType(String type)
    {
        this.type = type;
        setTitle(type + " / " + subtype + " " + size);
    }

    public void setSubtype(String subtype)
    {
        this.subtype = subtype;
        setTitle(type + " / " + subtype + " " + size);
    }

    public void setSize(String size)
    {
        this.size = size;
        setTitle(type + " / " + subtype + " " + size);
    }

    // told when what the map shows changes
    protected EventDispatcher eventHandler = new EventDispatcher();

    public EventDispatcher getEventHandler()
    {
        return eventHandler;
    }

    // the data set shown and which of its positions: shots (source), receivers (group) or bins (CDP)
    protected DataSet shownData;
    protected AcquisitionMode shownLayer = AcquisitionMode.Shot;
    protected MapLayer dataLayer;

    public void setLayer(AcquisitionMode layer)
    {
        // A null layer falls back to Shot; re-running setData with the same data rebuilds the
        // points from the new fields.
        shownLayer = layer == null ? AcquisitionMode.Shot : layer;
        setData(shownData);
    }

    public void setData(DataSet data)
    {
        try
        {
            // The old layer is removed first so the manager never holds two data layers; if an
            // exception is thrown later, it ends up holding none.
            if (dataLayer != null)
                layers.layers.remove(dataLayer);
            dataLayer = null;
            shownData = data;
            if (data != null)
            {
                String[] names = shownLayer == AcquisitionMode.Receiver ? new String[] { "GroupX", "GroupY" }
                    : shownLayer == AcquisitionMode.Bin ? new String[] { "CdpX", "CdpY" } : new String[] { "SourceX", "SourceY" };
                Metadata m = data.getSchema();
                // When a name is absent, groupOf gives null, String.valueOf turns it into "null",
                // and indexOf normally then gives -1.
                int xk = m.indexOf(String.valueOf(m.groupOf(names[0])), names[0]), yk = m.indexOf(String.valueOf(m.groupOf(names[1])), names[1]);
                DataTable2 points = new DataTable2();
                int xc = points.addColumn(names[0], DataType.Double), yc = points.addColumn(names[1], DataType.Double);
                // The key checks sit in the loop condition, so a schema lacking either field
                // yields an empty layer rather than an exception.
                for (int i = 0; xk >= 0 && yk >= 0 && i < data.getRowCount(); ++i)
                {
                    int r = points.addRow();
                    points.setDouble(r, xc, data.getRow(i).getValues().getDouble(xk));
                    points.setDouble(r, yc, data.getRow(i).getValues().getDouble(yk));
                }
                dataLayer = new MapLayer();
                dataLayer.setData(points);
                dataLayer.setXColumn(names[0]);
                dataLayer.setYColumn(names[1]);
                layers.addLayer(dataLayer, -1);
            }
            layers.redraw();
            // Fired even when data is null, so listeners also learn that the map was cleared.
            eventHandler.fire(this, data);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // the shown position nearest to (x, y); (x, y) itself when none is shown
    public double[] nearestPoint(double x, double y) throws Exception
    {
        int row = dataLayer == null ? -1 : dataLayer.findIndex(x, y);
        if (row < 0)
            return new double[] { x, y };
        // Columns 0 and 1 are the X and Y columns that setData added first to the fresh table.
        return new double[] { dataLayer.data.getDouble(row, 0), dataLayer.data.getDouble(row, 1) };
    }

    // shows or hides the line above the map
    public void setStatusVisible(boolean visible)
    {
        titleLabel.setVisible(visible);
    }
}
