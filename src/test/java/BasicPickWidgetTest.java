import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A click on a pick tab's plot goes to the tab's counters and pick windows (list B keeps only the last). */
class BasicPickWidgetTest
{
  @Test
  void aClickBecomesAPick() throws Exception
  {
    BasicPickWidget_MultiplePanel[] w = new BasicPickWidget_MultiplePanel[1];
    SwingUtilities.invokeAndWait(() -> w[0] = new BasicPickWidget_MultiplePanel());
    PickPanelState state = w[0].states[1];
    ViewTransform view = new ViewTransform(2, 0, 1, 0);
    for (int px : new int[] { 40, 60 })
    {
      MouseEvent e = new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, 0, px, 30, 1, false);
      SwingUtilities.invokeAndWait(() -> state.listC.processRecord(new CanvasMouseEvent(EventType.MousePressed, e, view)));
    }
    assertEquals(30, state.indexA.value);
    assertEquals(30, state.indexC.value);
    assertEquals(2, state.listA.windows.size());
    assertEquals(1, state.listB.windows.size());
    assertEquals(1, state.lastIndex);
    assertEquals(0, w[0].states[0].listA.windows.size());
  }

  @Test
  void theLabelShowsWhereTheMouseIs() throws Exception
  {
    BasicPickWidget_MultiplePanel[] w = new BasicPickWidget_MultiplePanel[1];
    SwingUtilities.invokeAndWait(() -> {
      w[0] = new BasicPickWidget_MultiplePanel();
      LayerManager map = w[0].views[1].getLayerManager();
      map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, 40, 30, 0, false));
    });
    assertTrue(w[0].labels[1].getText().endsWith("at 40, 30"), w[0].labels[1].getText());
  }
}
