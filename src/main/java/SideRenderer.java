/*
 * Draws a white image with a vertical axis line at its right edge and five ticks at quarter
 * heights. Each tick is labelled with start interpolated toward end, to four significant digits.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

// The left axis of an exported plot: a line with five ticks labelled from start (top) to end (bottom).
public class SideRenderer
{
    public BufferedImage render(int width, int height, double start, double end)
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.black);
        g.drawLine(width - 1, 0, width - 1, height);
        for (int k = 0; k <= 4; k++)
        {
            // At k=4 the tick would fall one row below the image, so it is clamped to the last
            // row; label positions are clamped inside the image the same way.
            int y = Math.min(height - 1, k * height / 4);
            g.drawLine(width - 8, y, width - 1, y);
            g.drawString(String.format("%.4g", start + (end - start) * k / 4), 2, Math.max(10, Math.min(y + 4, height - 2)));
        }
        g.dispose();
        return image;
    }
}
