/*
 * Checks that a KeyBinding given null text takes KeyEvent.getKeyText of its key code, while text
 * that is given is kept unchanged.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/** A key binding without text takes the key's own name. */
class KeyBindingTest
{
  @Test
  void textDefaultsToTheKeyName()
  {
    KeyBinding b = new KeyBinding(new KeyMap(), KeyEvent.VK_F5, null, KeyMode.Off, KeyMode.Off, KeyMode.Off);
    assertEquals(KeyEvent.getKeyText(KeyEvent.VK_F5), b.text);
    assertEquals("x", new KeyBinding(new KeyMap(), KeyEvent.VK_A, "x", KeyMode.Off, KeyMode.Off, KeyMode.Off).text);
  }
}
