/*
 * Creates each small choice component directly, without a window. The tests drive the components
 * through their methods or simulated clicks and then check the selection, the enabled states and
 * which values reach the listeners.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** The small choice panels behave as the screens that hold them expect. */
class ChoicePanelsTest
{
  @Test
  void radioPanelReportsClickedButton()
  {
    // A vertical panel titled "mode" with three options; the first is selected from the start.
    RadioPanel panel = new RadioPanel(Orientation.Vertical, "mode", "a", "b", "c");
    Object[] seen = new Object[1];
    // The listener records the source it receives, which must be the panel itself.
    panel.getChangeNotifier().addListener((source, value) -> seen[0] = source);
    assertEquals(0, panel.getSelectedIndex());
    panel.buttons.get(2).doClick();
    assertSame(panel, seen[0]);
    assertEquals(2, panel.getSelectedIndex());
    // Selecting by index in code changes the selection just as a click does.
    panel.selectIndex(1);
    assertEquals(1, panel.getSelectedIndex());
  }

  @Test
  void radioChoiceAndCheckBoxPanels()
  {
    RadioChoicePanel choice = new RadioChoicePanel(0);
    assertTrue(choice.firstOption.isSelected());
    choice.selectAlternate();
    assertTrue(choice.alternateOption.isSelected() && !choice.firstOption.isSelected());
    choice.selectDefault();
    assertTrue(choice.firstOption.isSelected());

    SettingsStore settings = AppContext.getInstance().getSettings();
    // Check one's enabled state follows the settings' active flag, so the test records that flag
    // instead of assuming a value.
    boolean active = settings.isActive();
    CheckBoxPanel boxes = new CheckBoxPanel();
    assertEquals(active, boxes.checkOne.isEnabled());
    // Writes a key into the shared settings; after updateEnabledState, check three becomes
    // enabled.
    settings.put("checkBoxPanelTest", 1);
    boxes.updateEnabledState();
    assertTrue(boxes.checkThree.isEnabled());
    boxes.checkTwo.setSelected(true);
    // Selecting check two leaves check one unselected.
    assertTrue(boxes.isSecondSelected() && !boxes.isFirstSelected());
  }

  @Test
  void modeComboBoxAndPopupButton()
  {
    ModeComboBox combo = new ModeComboBox();
    // A new combo box starts on MarkerShape.X.
    assertEquals(MarkerShape.X, combo.getMode());
    combo.setMode(MarkerShape.FilledOval);
    assertEquals(MarkerShape.FilledOval, combo.getMode());

    String[] chosen = new String[1];
    Handler handler = (button, value) -> chosen[0] = value;
    PopupButton button = new PopupButton(null, "tip", handler);
    button.addItem("first");
    // An event from a menu item passes that item's text, "first", to the handler.
    button.actionPerformed(new ActionEvent(new JMenuItem("first"), ActionEvent.ACTION_PERFORMED, null));
    assertEquals("first", chosen[0]);
    // An event from the button itself reaches no handler, so the last value stays.
    button.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
    assertEquals("first", chosen[0]);
    // The button must show either a tooltip or text.
    assertFalse(button.getToolTipText() == null && button.getText().isEmpty());
  }
}
