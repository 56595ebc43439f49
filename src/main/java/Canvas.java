/*
 * Renders layers held in the Plot's slots into the Plot's ARGB image. render asks each slot's
 * owner for the data range of layer 0, fits any axis range not fixed to that data, builds a
 * ViewTransform from the ranges to pixels, clears the image to white and paints each visible layer
 * in two passes. A range set with fixed = true is kept across renders; one set with fixed = false
 * is replaced whenever the layers report data.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

// An off-screen plot of a given size: its layers (in slots) drawn into an image, with the axes' ranges: the top
// axis spans the start range, the left axis the end range; a range that is not fixed fits the layers' data.
public class Canvas
{
    public Axes axes = new Axes();
    public Plot plot;

    public Canvas(int width, int height)
    {
        plot = new Plot(width, height);
    }

    public static class Axes
    {
        protected double topStart = 0, topEnd = 1, leftStart = 0, leftEnd = 1;
        protected boolean topFixed, leftFixed;

        public void setStartRange(double low, double high, boolean fixed)
        {
            topStart = low;
            topEnd = high;
            topFixed = fixed;
        }

        public void setEndRange(double low, double high, boolean fixed)
        {
            leftStart = low;
            leftEnd = high;
            leftFixed = fixed;
        }

        public double getTopStart() { return topStart; }

        public double getTopEnd() { return topEnd; }

        public double getLeftStart() { return leftStart; }

        public double getLeftEnd() { return leftEnd; }
    }

    public static class Plot
    {
        protected ArrayList<Slot> slots = new ArrayList<Slot>();
        protected BufferedImage image;

        public Plot(int width, int height)
        {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }

        public ArrayList<Slot> getSlots()
        {
            return slots;
        }

        public BufferedImage getImage()
        {
            return image;
        }
    }

    // draws the layers into the plot's image
    public void render()
    {
        try
        {
            DataRange x = new DataRange(), y = new DataRange();
            for (Slot s : plot.slots)
                s.owner.exportData(x, y, 0);
            if (!axes.topFixed && !x.isEmpty())
            {
                // The top range is padded by one unit on each side, so data from 2 to 8 gives
                // 1..9; the left range is not padded.
                axes.topStart = x.getMin() - 1;
                axes.topEnd = x.getMax() + 1;
            }
            if (!axes.leftFixed && !y.isEmpty())
            {
                axes.leftStart = y.getMin();
                axes.leftEnd = y.getMax();
            }
            int w = plot.image.getWidth(), h = plot.image.getHeight();
            // Pixels per data unit: a width of 500 over 0..10 gives 50; the 1e-20 floor keeps a
            // zero-width range from dividing by zero.
            double sx = w / Math.max(axes.topEnd - axes.topStart, 1e-20), sy = h / Math.max(axes.leftEnd - axes.leftStart, 1e-20);
            Graphics2D g = plot.image.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, w, h);
            // A value v maps to (v − start) × scale, so each axis's start falls on pixel 0.
            PaintContext context = new PaintContext(g, new ViewTransform(sx, -axes.topStart * sx, sy, -axes.leftStart * sy), ColorScale.getShared(), null);
            // Every visible layer paints in pass 0 before any paints in pass 1, so pass-1 drawing
            // lies over all pass-0 drawing.
            for (int pass = 0; pass < 2; pass++)
            {
                context.pass = pass;
                for (Slot s : plot.slots)
                    if (s.owner.isLayerVisible(0))
                        s.owner.paint(context, 0);
            }
            g.dispose();
        }
        catch (Exception e)
        {
            // A failure is logged and the image keeps whatever was drawn before it.
            ErrorLogger.log(e);
        }
    }
}
