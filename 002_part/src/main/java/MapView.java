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

    // shows or hides the line above the map
    public void setStatusVisible(boolean visible)
    {
        titleLabel.setVisible(visible);
    }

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
}
