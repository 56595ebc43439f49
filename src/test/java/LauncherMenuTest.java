/*
 * Builds the main window and checks that its menu bar holds a disabled menu with a single item. It
 * then clicks the open item of a LauncherMenu built on a separate bar and expects a LauncherWidget
 * in the desktop's selected frame.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** LauncherMenu sits on the main window's menu bar (switched off, as the code says); its item opens the launcher. */
class LauncherMenuTest
{
  @Test
  void itemOpensTheLauncher() throws Exception
  {
    AppContext2.getInstance().setCurrentProject("p");
    MainWindow[] main = new MainWindow[1];
    SwingUtilities.invokeAndWait(() -> main[0] = new MainWindow(true));
    JMenuBar bar = main[0].getJMenuBar();
    boolean found = false;
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (bar.getMenu(i).getItemCount() == 1 && !bar.getMenu(i).isEnabled()) found = true;
    assertEquals(true, found);
    DesktopFrame desktop = ProjectLauncherTest.find(main[0], DesktopFrame.class, null);
    // The menu is built on a detached bar, yet its item opens the launcher in the main window's
    // desktop found above.
    LauncherMenu menu = new LauncherMenu(new JMenuBar());
    assertFalse(menu.menu.isEnabled());
    SwingUtilities.invokeAndWait(menu.openItem::doClick);
    assertNotNull(ProjectLauncherTest.find(desktop.getSelectedFrame(), LauncherWidget.class, null));
    // Disposed so that the window does not outlast the test.
    SwingUtilities.invokeAndWait(main[0]::dispose);
  }
}
