/*
 * Paints the owner's tabs as a horizontal row of icons. Each icon gets a square cell tabHeight
 * wide, with 5 pixels between cells, and the selected tab is highlighted in pink. Each tab's left
 * and right bounds are stored on the tab while painting, so those bounds are current only after a
 * paint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ThumbnailStrip extends JPanel
{
    final TabbedCardPanel owner;

    public ThumbnailStrip(TabbedCardPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        try
        {
            Dimension size = this.getSize();
            Graphics2D g2 = (Graphics2D)g;
            
            g2.setColor(this.getBackground());
            g2.fillRect(0, 0, size.width, size.height);

            int width = this.owner.tabHeight;
            int x = 0;

            int i = 0;
            while (i < this.owner.tabs.size())
            {
                TabEntry tab = this.owner.tabs.get(i);

                // 5 / 2 is integer division and gives 2: with tabHeight 30 the first tab spans
                // left -2 to right 33, and the next cell starts at x 35.
                tab.left = x - 5 / 2;
                tab.right = x + this.owner.tabHeight + 5 / 2 + 1;

                // The highlight is filled before the icon is drawn, so the icon stays visible on
                // top of it.
                if (i == this.owner.selectedIndex)
                {
                    g2.setColor(Color.PINK);
                    g2.fillRect(x, 0, width, size.height);
                }

                g2.drawImage(tab.icon.getImage(), x, 0, null);
                x += width + 5;
                i++;
            }
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
        }
    }
}
