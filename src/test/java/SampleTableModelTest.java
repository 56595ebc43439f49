/*
 * Appends windows to an Engine's SampleTableModel up to stamp 160 with value 7, then reads the
 * table cells and a window buffer back.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** SampleTableModel opens overlapping windows up to a time stamp and counts the stamp into the windows that hold it. */
class SampleTableModelTest
{
  @Test
  void stampFallsIntoItsOverlappingWindows()
  {
    SampleTableModel model = new Engine().windows;
    model.appendWindows(160, 7);
    assertEquals(3, model.getRowCount());
    // Row 1 spans 75 to 175, so it holds 160; row 0 does not count the stamp, while rows 1 and 2
    // do.
    assertEquals("75", model.getValueAt(1, 0));
    assertEquals("175", model.getValueAt(1, 1));
    assertEquals("0", model.getValueAt(0, 2));
    assertEquals("1", model.getValueAt(1, 2));
    assertEquals("1", model.getValueAt(2, 2));
    // The value 7 is the first entry in the buffer of row 1, a window that holds the stamp.
    assertEquals(7, model.rows.get(1).buffer.get(0));
  }
}
