import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** Clicking a tab icon of the strip shows its card. */
class TabbedCardPanelTest
{
  @Test
  void clickOnStripSwitchesCards()
  {
    TabbedCardPanel panel = new TabbedCardPanel();
    JLabel first = new JLabel("1");
    JLabel second = new JLabel("2");
    panel.addTab(ButtonType.Profile, first, "first");
    panel.addTab(ButtonType.Diagram, second, "second");
    assertTrue(first.isVisible());

    panel.tabBar.setSize(200, 26);
    BufferedImage image = new BufferedImage(200, 26, BufferedImage.TYPE_INT_RGB);
    panel.tabBar.paint(image.getGraphics());      // lays the icons out
    panel.mouseMoved(new MouseEvent(panel.tabBar, MouseEvent.MOUSE_MOVED, 0, 0, 40, 10, 0, false));
    assertEquals("second", panel.tabBar.getToolTipText());
    panel.mousePressed(new MouseEvent(panel.tabBar, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 10, 1, false));
    assertTrue(second.isVisible());
    assertFalse(first.isVisible());

    panel.selectTab(first);
    assertTrue(first.isVisible());
    // removing a tab while another than the first is shown selects the first tab and shows its card
    JLabel third = new JLabel("3");
    panel.addTab(ButtonType.Profile, third, "third");
    panel.selectTab(third);
    panel.removeTab(second);
    assertEquals(2, panel.tabs.size());
    assertTrue(first.isVisible());
    assertFalse(third.isVisible());
  }
}
