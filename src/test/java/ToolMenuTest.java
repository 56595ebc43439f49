/*
 * Builds the main window, finds the menu item whose action listeners include a ToolMenu, clicks it
 * on the event thread, and checks that the modal InputDialog appeared.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The tool menu on the main window's menu bar opens the tool window (InputDialog). */
class ToolMenuTest
{
  @Test
  void itsItemOnTheMainWindowOpensTheToolWindow() throws Exception
  {
    AppContext2.getInstance().setCurrentProject("p");
    MainWindow[] main = new MainWindow[1];
    SwingUtilities.invokeAndWait(() -> main[0] = new MainWindow(true));
    JMenuBar bar = main[0].getJMenuBar();
    JMenuItem item = null;
    for (int m = 0; m < bar.getMenuCount(); m++)
    {
      JMenu menu = bar.getMenu(m);
      for (int i = 0; i < menu.getItemCount(); i++)
        if (menu.getItem(i) != null && Arrays.stream(menu.getItem(i).getActionListeners()).anyMatch(l -> l instanceof ToolMenu))
          item = menu.getItem(i);
    }
    assertNotNull(item);
    boolean[] shown = { false };
    SegyTestFiles.whenShown(InputDialog.class, d -> { shown[0] = true; d.dispose(); });
    // The modal dialog runs its own event loop inside doClick, so the poller's action still gets
    // the event thread, and its dispose lets the click return.
    SwingUtilities.invokeAndWait(item::doClick);
    assertTrue(shown[0]);
    SwingUtilities.invokeAndWait(main[0]::dispose);
  }
}
