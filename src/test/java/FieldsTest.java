/*
 * Checks three UI helpers without showing any window. An ObservedTextField subclass reports text
 * changes and actions to a FieldListener. SwingHelper walks a panel's children and reads numbers
 * out of text fields, clamped to a range. StackTraceModel presents an exception's frames as table
 * rows.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class FieldsTest
{
  @Test
  void observedFieldParsesAndTellsListeners()
  {
    ArrayList<String> calls = new ArrayList<>();
    // parseValue is overridden so that dirty means "the text is an integer", and the listener sees
    // that flag with each call.
    ObservedTextField f = new ObservedTextField(DataType.Short) {
      @Override
      public boolean parseValue()
      {
        try { Integer.parseInt(getText()); dirty = true; }
        catch (NumberFormatException e) { dirty = false; }
        return dirty;
      }
    };
    FieldListener l = new FieldListener() {
      public void onChange(ObservedTextField field, boolean dirty) { calls.add("change " + dirty); }
      public void onAction(ObservedTextField field, boolean dirty) { calls.add("action " + dirty); }
    };
    f.addListener(l);
    f.setText("x");
    f.postActionEvent();
    f.setText("12");
    f.postActionEvent();
    // setText("x") reports one change that does not parse, and the first action is not reported
    // while the text does not parse. setText("12") reports the removal of "x" (empty, false) and
    // the insert of "12" (true) separately, and only then is an action passed on.
    assertEquals(List.of("change false", "change false", "change true", "action true"), calls);
  }

  @Test
  void swingHelperRecursesAndClamps()
  {
    JPanel p = new JPanel();
    JButton b = new JButton();
    p.add(b);
    SwingHelper.setEnabledRecursive(p, false, true);
    assertFalse(b.isEnabled());
    SwingHelper.setBackgroundRecursive(p, Color.RED, true);
    assertEquals(Color.RED, b.getBackground());
    JTextField t = new JTextField("500");
    // The arguments are default 7 and range 1..100. "500" comes back as 100 and is written back
    // into the field, while "abc" falls back to the default.
    assertEquals(100, SwingHelper.clampFieldInt(t, 7, 1, 100));
    assertEquals("100", t.getText());
    t.setText("abc");
    assertEquals(7, SwingHelper.clampFieldInt(t, 7, 1, 100));
    t.setText("-3.5");
    // -3.5 lies below the range -2..2, so the lower bound is returned.
    assertEquals(-2.0, SwingHelper.clampFieldDouble(t, 0, -2, 2));
    assertEquals(1.5, SwingHelper.parseDoubleClamped("1.5", 0, -2, 2));
  }

  @Test
  void stackTraceRows()
  {
    Exception e = new Exception("boom");
    // One row per stack frame and four columns, with column 3 holding the frame's method name.
    StackTraceModel m = new StackTraceModel(e);
    assertEquals(e.getStackTrace().length, m.getRowCount());
    assertEquals(4, m.getColumnCount());
    assertEquals(e.getStackTrace()[0].getMethodName(), m.getValueAt(0, 3));
  }
}
