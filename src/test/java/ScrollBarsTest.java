/*
 * Checks that the zoom and range scroll bars report the visible range to their listeners after a
 * scroll. It also checks that the colour renderer and the flag label show what they are given. The
 * listeners copy the range ends into a two-element array that the assertions read.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.Test;

/** Scrolling reaches the listener as the new visible range; cell and flag renderers show their colour. */
class ScrollBarsTest
{
  @Test
  void zoomScrollBarReportsVisibleRange()
  {
    double[] range = new double[2];
    ValueListener listener = (bar, id, min, max) -> { range[0] = min; range[1] = max; };
    ZoomScrollBar bar = new ZoomScrollBar(JScrollBar.HORIZONTAL, listener);
    // The full range is 0 to 100 with 10 to 20 visible, a narrower window, so the bar is enabled.
    bar.updateRange(0, 100, 10, 20);
    assertTrue(bar.isEnabled());
    // After a large jump in scroll value, the reported view must keep its width of 10 and its
    // start must move past 10.
    bar.setValue(bar.getValue() + 2000);
    assertEquals(10, range[1] - range[0], 0.01);
    assertTrue(range[0] > 10);
  }

  @Test
  void rangeScrollBarReportsVisibleRange()
  {
    double[] range = new double[2];
    RangeListener listener = (bar, id, start, end) -> { range[0] = start; range[1] = end; };
    RangeScrollBar bar = new RangeScrollBar(JScrollBar.VERTICAL, listener);
    bar.setRange(0, 100, 10, 20);
    bar.setValue(bar.getValue() + 2000);
    assertEquals(10, range[1] - range[0], 0.01);
    assertTrue(range[0] > 10);
    // Showing the whole range 0 to 100 leaves nothing to scroll, so the bar is expected to disable
    // itself.
    bar.setRange(0, 100, 0, 100);
    assertTrue(!bar.isEnabled());
  }

  @Test
  void colorCellAndFlag()
  {
    JTable table = new JTable(1, 1);
    // The cell is rendered as selected and unfocused, with red as its value.
    Component c = new ColorCellRenderer(true).getTableCellRendererComponent(table, Color.red, true, false, 0, 0);
    assertEquals(Color.red, c.getBackground());
    // The selected cell is expected to get a matte border in the table's selection colour.
    assertEquals(table.getSelectionBackground(), ((MatteBorder) ((ColorCellRenderer) c).getBorder()).getMatteColor());

    FlagLabel flag = new FlagLabel();
    flag.setFlag(FlagColor.RedFlag);
    javax.swing.Icon red = flag.getIcon();
    flag.setFlag(FlagColor.GreenFlag);
    // Switching flags must swap in a different icon object.
    assertTrue(red != null && flag.getIcon() != red);
  }
}
