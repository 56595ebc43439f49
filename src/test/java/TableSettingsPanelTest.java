/*
 * Fills the settings page's fields with out-of-range and unparsable text on the event thread,
 * leaves the page through onStop, and reads the stored values back from the state.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Leaving the two-table settings page writes its mode and values into the state, each kept within its range. */
class TableSettingsPanelTest
{
  @Test
  void leavingThePageStoresTheClampedValues() throws Exception
  {
    TableState state = new TableState(new DataTable2());
    TableSettingsPanel[] page = new TableSettingsPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      page[0] = new TableSettingsPanel(state);
      page[0].modeSelector.setSelectedIndex(1);
      page[0].lengthField.setText("5");
      page[0].depthField.setText("350");
      page[0].offsetField.setText("-4");
      page[0].elevationField.setText("x");
      page[0].onStop();
    });
    assertEquals(DepthMode.FixedDepth, state.mode);
    // 5 is raised to 10, -4 to 0, and the unparsable x gives 0, while 350 is kept.
    assertEquals(10.0, state.length);
    assertEquals(350.0, state.depth);
    assertEquals(0.0, state.offset);
    assertEquals(0.0, state.elevation);
  }
}
