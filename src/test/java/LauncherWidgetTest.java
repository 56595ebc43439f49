/*
 * Opens the launcher from a WidgetMenu, opens the first listed widget from it, then uses the main
 * window's Window menu to bring the launcher frame back to the front. Both frames live in the main
 * window's one DesktopFrame, which the test finds once and queries after each click.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;


import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** WidgetMenu opens the launcher; the launcher opens a widget in an internal frame; the Window menu raises frames. */
class LauncherWidgetTest
{
  @Test
  void launcherOpensAWidgetThatTheWindowMenuListsAndRaises() throws Exception
  {
    AppContext2.getInstance().setCurrentProject("p");
    MainWindow[] main = new MainWindow[1];
    SwingUtilities.invokeAndWait(() -> main[0] = new MainWindow(true));
    DesktopFrame desktop = ProjectLauncherTest.find(main[0], DesktopFrame.class, null);
    WidgetMenu menu = new WidgetMenu(new JMenuBar());
    // Clicked on the Swing thread, so the frame is on the desktop by the time invokeAndWait
    // returns.
    SwingUtilities.invokeAndWait(menu.launcherItem::doClick);
    assertEquals(1, desktop.getAllFrames().length);
    JInternalFrame launcherFrame = desktop.getAllFrames()[0];
    LauncherWidget launcher = ProjectLauncherTest.find(launcherFrame, LauncherWidget.class, null);
    JList<?> list = ProjectLauncherTest.find(launcher, JList.class, null);
    SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
    SwingUtilities.invokeAndWait(ProjectLauncherTest.find(launcher, javax.swing.JButton.class, "Open")::doClick);
    // The launcher frame plus the new widget frame, which becomes the selected one.
    assertEquals(2, desktop.getAllFrames().length);
    JInternalFrame widgetFrame = desktop.getSelectedFrame();
    // The widget frame is named after the class name of WIDGETS[0] and holds an instance of that
    // class.
    assertEquals(LauncherWidget.WIDGETS[0].getName(), widgetFrame.getName());
    assertTrue(LauncherWidget.WIDGETS[0].isInstance(widgetFrame.getContentPane().getComponent(0)));

    JMenuBar bar = main[0].getJMenuBar();
    // The Window menu is the last menu on the bar.
    WindowMenu windowMenu = (WindowMenu) bar.getMenu(bar.getMenuCount() - 1);
    // Selecting the menu is what makes it list one item per internal frame.
    SwingUtilities.invokeAndWait(() -> windowMenu.setSelected(true));
    assertEquals(2, windowMenu.getItemCount());
    WindowMenuItem launcherItem = null;
    for (int i = 0; i < windowMenu.getItemCount(); i++)
      if (((WindowMenuItem) windowMenu.getItem(i)).getFrame() == launcherFrame) launcherItem = (WindowMenuItem) windowMenu.getItem(i);
    WindowMenuItem item = launcherItem;
    SwingUtilities.invokeAndWait(item::doClick);
    assertSame(launcherFrame, desktop.getSelectedFrame());
    // Z order 0 is the front of the desktop.
    assertEquals(0, desktop.getComponentZOrder(launcherFrame));
    SwingUtilities.invokeAndWait(main[0]::dispose);
  }
}
