import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The shot mode panel groups the traces whose header holds the value picked in its name/value chooser,
 *  and its form puts its fields back to their defaults. */
class ShotModePanelTest
{
  @Test
  void picksTheTracesOfAHeaderValue() throws Exception
  {
    DataSet traces = new DataSet();
    int record = traces.getSchema().addColumn("", "FieldRecord", DataType.Double);
    for (double r : new double[] { 7, 7, 8 })
      traces.addRow().getValues().setDouble(record, r);
    ShotModePanel[] panel = new ShotModePanel[1];
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new ShotModePanel();
      panel[0].setSelectedItem(traces);
      panel[0].shotChooser.setNameAndValue("FieldRecord", "8.0");
    });
    // the output follows the value picked in the chooser
    assertEquals(1, panel[0].getOutput().entries.size());
    assertEquals(1, panel[0].getOutput().entries.get(0).data.getRowCount());
    // another mode and back: the chooser offers the header's names and values again, at the ones picked
    SwingUtilities.invokeAndWait(() -> {
      panel[0].setShotMode(AcquisitionMode.Receiver);
      panel[0].setShotMode(AcquisitionMode.Shot);
    });
    assertEquals("FieldRecord", panel[0].shotChooser.getSelectedName());
    assertEquals("8.0", panel[0].shotChooser.getValue());

    SettingsNode settings = new SettingsNode();
    settings.getChild("").setValue("", "250");
    SwingUtilities.invokeAndWait(() -> panel[0].applyConfig(settings));
    assertEquals("250", panel[0].rangeField.getText());
    SwingUtilities.invokeAndWait(() -> panel[0].clearForm());
    assertEquals("", panel[0].rangeField.getText());
  }
}
