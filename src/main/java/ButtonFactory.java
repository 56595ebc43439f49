/*
 * Hands out icons by file name from /icons/ on the class path, caching each one, loaded or drawn,
 * in a static map so later calls for the same name return the same ImageIcon. Flag icons are drawn
 * anew in their color on every call. createButton wraps getIcon(type.Bitmap) in a borderless,
 * unfilled button with a BorderHoverListener, then optionally wires the listener and adds the
 * button to the panel.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;

// Makes the program's icons and its flat icon buttons, whose border shows while the mouse is over them.
public class ButtonFactory
{
    /**
     * Side in pixels of the drawn fallback tile.
     */
    protected static final int SIZE = 24;
    protected static HashMap<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

    // The image of that name from the class path, or null.
    public static ImageIcon loadIcon(String fileName)
    {
        try
        {
            URL url = ButtonFactory.class.getResource("/icons/" + fileName);
            // A missing resource gives null without logging; only a failure while loading is
            // logged.
            return url == null ? null : new ImageIcon(url);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }

    // The image of that name, or a drawn tile with its first letter when the image is not there.
    public static ImageIcon getIcon(String fileName)
    {
        ImageIcon icon = icons.get(fileName);
        if (icon != null)
            return icon;
        icon = loadIcon(fileName);
        if (icon == null)
        {
            BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(90, 120, 170));
            g.fillRoundRect(1, 1, SIZE - 2, SIZE - 2, 6, 6);
            g.setColor(Color.white);
            // An empty name shows "?" on the tile.
            String letter = fileName.isEmpty() ? "?" : fileName.substring(0, 1).toUpperCase();
            // The letter is centred across the tile; its baseline sits at 12 + ascent / 2 − 2, so
            // an ascent of 12 puts it at 16.
            g.drawString(letter, (SIZE - g.getFontMetrics().stringWidth(letter)) / 2, SIZE / 2 + g.getFontMetrics().getAscent() / 2 - 2);
            g.dispose();
            icon = new ImageIcon(image);
        }
        // The drawn tile is cached too, so a name without an image is looked up on the class path
        // only once.
        icons.put(fileName, icon);
        return icon;
    }

    public static ImageIcon getRedFlagIcon() { return flagIcon(Color.red); }

    public static ImageIcon getGreenFlagIcon() { return flagIcon(new Color(0, 160, 0)); }

    public static ImageIcon getYellowFlagIcon() { return flagIcon(Color.yellow); }

    public static ImageIcon getBlueFlagIcon() { return flagIcon(Color.blue); }

    protected static ImageIcon flagIcon(Color color)
    {
        // A 16 × 16 image: a dark pole from (3, 1) to (3, 15) and a 10 × 7 flag in the color
        // beside its top.
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.darkGray);
        g.setStroke(new BasicStroke(2));
        g.drawLine(3, 1, 3, 15);
        g.setColor(color);
        g.fillRect(4, 2, 10, 7);
        g.dispose();
        return new ImageIcon(image);
    }

    // A flat button showing the type's icon, added to the panel.
    public static JButton createButton(PanelBuilder panel, ButtonType type, ActionListener listener)
    {
        JButton button = new JButton(getIcon(type.Bitmap));
        try
        {
            // The tooltip is the constant's name, for example "FileNew".
            button.setToolTipText(type.name());
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
            button.setFocusPainted(false);
            button.addMouseListener(new BorderHoverListener());
            if (listener != null)
                button.addActionListener(listener);
            if (panel != null)
                panel.addComponent(button, 0);
        }
        catch (Exception e)
        {
            // A failure after the button exists is logged, and the button is still returned with
            // its icon.
            ErrorLogger.log(e);
        }
        return button;
    }
}
