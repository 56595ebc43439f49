/*
 * Draws an ARGB image filled white, with a baseline along the bottom pixel row and five ticks at
 * 0, ¼, ½, ¾ and the full width. Each tick is labelled with the value linearly interpolated
 * between start and end, to four significant digits.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

// The top axis of an exported plot: a line with five ticks labelled from start to end.
public class HeaderRenderer
{
    public BufferedImage render(int width, int height, double start, double end)
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.black);
        g.drawLine(0, height - 1, width, height - 1);
        for (int k = 0; k <= 4; k++)
        {
            // For width 400, k=4 gives 400, which is clamped to 399 so that the last tick stays on
            // the image.
            int x = Math.min(width - 1, k * width / 4);
            g.drawLine(x, height - 8, x, height - 1);
            // The label starts 15 px left of its tick, kept between 0 and width−40 so that it
            // stays on the image.
            g.drawString(String.format("%.4g", start + (end - start) * k / 4), Math.max(0, Math.min(x - 15, width - 40)), height - 12);
        }
        g.dispose();
        return image;
    }
}
