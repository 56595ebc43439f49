/*
 * Adds a menu to the given bar with a launcher item; choosing it asks the application context's
 * widget manager to open LauncherWidget as a single instance. All menu, title and tip texts come
 * from a five-entry table that the static block fills when the class loads, before any instance
 * field reads it. Errors in building or acting are logged, not thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class WidgetMenu
  implements ActionListener
{
  protected JMenu menu = new JMenu(strings[3]);

  protected JMenuItem launcherItem;

  protected JMenuItem solutionStacksItem;

  /**
   * Final and assigned once, at the end of the static block, after all five entries are decoded.
   */
  private static final String[] strings;

  @Override
  public void actionPerformed(ActionEvent event)
  {
    try {
      WidgetManager manager = AppContext2.getInstance().getWidgetManager();
      // The source is compared because createItem adds this one listener to every item; other
      // sources return without opening anything.
      if (event.getSource() == this.launcherItem) {
        manager.openWidget(LauncherWidget.class.getName(), strings[1], strings[1], true);
      }
      else
      {
        if (event.getSource() != this.solutionStacksItem) return;

        manager.openWidget(SolutionStacksWidget_Tomo3D.class.getName(), strings[0], strings[2], true);
      }
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  protected JMenuItem createItem(JMenu parent, String text)
  {
    try {
      JMenuItem item = new JMenuItem(text);
      parent.add(item);
      item.addActionListener(this);
      return item;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }return null;
  }

  public WidgetMenu(JMenuBar menuBar)
  {
    try {
      menuBar.add(this.menu);
      this.launcherItem = createItem(this.menu, strings[4]);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  // Decodes the string table.
  static
  {
    String[] decoded = new String[5];
    int index = 0;
    String encoded = "";
    // step -1 marks the first pass. Each finished string is stored into decoded[index], and step
    // and index then advance together, filling slots 0 to 4 in order.
    int step = -1;
    decode: while (true)
    {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int phase;
      // phase 1 checks whether every character is done, and phase 0 XORs the character at pos with
      // a key picked by pos modulo 5, then advances pos. Either starting phase unmasks each
      // character exactly once.
      if (length == 1) {
        phase = 0;
      } else {
        phase = 1;
      }
      while (true)
      {
        if (phase == 0) {
          char[] target = chars;
          int at = pos;
          while (true) {
            char c = target[at];
            int key;
            switch (pos % 5) {
            case 0:
              key = 120;
              break;
            case 1:
              key = 77;
              break;
            case 2:
              key = 43;
              break;
            case 3:
              key = 86;
              break;
            default:
              key = 125;
              break;
            }
            target[at] = (char) (c ^ key);
            pos++;
            if (length != 0) {
              break;
            }
            target = chars;
            at = length;
          }
          phase = 1;
          continue;
        }
        if (length <= pos) {
          // intern returns the pooled String for this text.
          String value = new String(chars).intern();
          switch (currentStep)
          {
          case 0:
            decoded[index] = value;
            index = 2;
            encoded = "";
            step = 1;
            continue decode;
          case 1:
            decoded[index] = value;
            index = 3;
            encoded = "";
            step = 2;
            continue decode;
          case 2:
            decoded[index] = value;
            index = 4;
            encoded = "";
            step = 3;
            continue decode;
          // The last pass stores slot 4 and only then publishes the array to strings.
          case 3:
            decoded[index] = value;
            strings = decoded;
            break decode;
          default:
            decoded[index] = value;
            index = 1;
            encoded = "";
            step = 0;
            continue decode;
          }
        }
        phase = 0;
      }
    }
  }
}
