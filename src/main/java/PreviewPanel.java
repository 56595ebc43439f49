/*
 * A JComponent that repaints whenever the DiagramModel notifies it, having registered as a
 * listener in its constructor. paintComponent reads the node count, selection and titles from the
 * model on every paint, so the panel keeps no copy of the chain.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import javax.swing.JComponent;

// Draws a diagram's chain as boxes joined left to right, the selected node filled, in the colours
// of the display settings (AppContext2): inverted swaps the fill and the background.
public class PreviewPanel extends JComponent implements Refreshable
{
    protected DiagramModel model;

    public PreviewPanel(DiagramModel model)
    {
        this.model = model;
        model.addListener(this);
        setPreferredSize(new Dimension(300, 120));
    }

    @Override
    public void onSelectionChanged(Object source, Object value)
    {
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        AppContext2 ca = AppContext2.getInstance();
        // The display setting is read on each paint, so a change to inverted shows on the next
        // repaint.
        Color back = ca.isInverted() ? Color.darkGray : Color.white, fill = ca.isInverted() ? Color.white : Color.lightGray;
        g.setColor(back);
        g.fillRect(0, 0, getWidth(), getHeight());
        int n = model.getNodeCount(), w = 90, h = 30, y = getHeight() / 2 - h / 2;
        for (int i = 0; i < n; i++)
        {
            // Boxes are 90 wide with 20-pixel links between them, so box i starts at 10 + 110·i;
            // the third box starts at 230. The link from the previous box spans x−20 to x.
            int x = 10 + i * (w + 20);
            if (i == model.getSelectedIndex())
            {
                g.setColor(fill);
                g.fillRect(x, y, w, h);
            }
            g.setColor(Color.gray);
            g.drawRect(x, y, w, h);
            if (i > 0) g.drawLine(x - 20, y + h / 2, x, y + h / 2);
            OptionsBase node = model.getNode(i);
            g.drawString(node.getTitle().isEmpty() ? node.getClass().getSimpleName() : node.getTitle(), x + 4, y + h / 2 + 4);
        }
    }
}
