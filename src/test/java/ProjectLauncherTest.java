/*
 * Drives ProjectLauncher.start from a side thread, because start blocks while its dialogs are
 * open, and works those dialogs from the test thread. waitForWindow and click poll until the
 * wanted window and button appear, then click through the event thread with invokeAndWait. One
 * test answers the start dialog with Cancel and catches the exit with a SecurityManager. The other
 * picks a project folder in the chooser and checks the main window that start returns.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The program's start: the start dialog, Cancel, and opening a project from the chooser. */
class ProjectLauncherTest
{
  /**
   * Polls 400 times at 20 ms, about 8 seconds, for a showing window of the given type; otherwise
   * it fails with an AssertionError naming the type.
   */
  static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException
  {
    for (int i = 0; i < 400; i++)
    {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing()) return type.cast(w);
      Thread.sleep(20);
    }
    throw new AssertionError(type.getName() + " did not appear");
  }

  static <T> T find(Component c, Class<T> type, String text)
  {
    // A non-null text is compared through an AbstractButton cast, so text may be given only when
    // type is a button type; null text matches the first component of the type.
    if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
      {
        T found = find(child, type, text);
        if (found != null) return found;
      }
    return null;
  }

  static void click(Window w, String text) throws Exception
  {
    // a window may still be filling when it shows
    AbstractButton button = find(w, AbstractButton.class, text);
    // Retries up to 200 times at 20 ms, about 4 seconds, before the assertion fails with the
    // button text as its message.
    for (int i = 0; i < 200 && button == null; i++)
    {
      Thread.sleep(20);
      button = find(w, AbstractButton.class, text);
    }
    assertNotNull(button, text);
    SwingUtilities.invokeAndWait(button::doClick);
  }

  /**
   * Turns System.exit into a recorded status plus a SecurityException, so the test JVM keeps
   * running; checkPermission allows every other permission.
   */
  static class NoExit extends SecurityManager
  {
    volatile Integer status;
    @Override public void checkPermission(Permission p) {}
    @Override public void checkExit(int s) { status = s; throw new SecurityException("exit " + s); }
  }

  @Test
  void cancelEndsTheProgram() throws Exception
  {
    NoExit guard = new NoExit();
    System.setSecurityManager(guard);
    try
    {
      String base = Files.createTempDirectory("projects").toString();
      // start runs on its own thread because it waits on the start dialog; the expected exit
      // throws on that thread and ends it.
      Thread start = new Thread(() -> ProjectLauncher.start(base, 2, new String[0]));
      start.start();
      click(waitForWindow(StartDialog.class), "Cancel");
      start.join(5000);
      assertEquals(0, guard.status);
    }
    finally
    {
      // The guard is removed even when an assertion fails, so later tests are not affected by it.
      System.setSecurityManager(null);
    }
  }

  @Test
  void chooserListsProjectsAndOpensTheMainWindow() throws Exception
  {
    File base = Files.createTempDirectory("projects").toFile();
    new File(base, "beta").mkdir();
    new File(base, "alpha").mkdir();
    // The chooser is expected to list only the two folders, in name order, even though beta is
    // made first and a plain file sits beside them.
    new File(base, "notes.txt").createNewFile();
    JFrame[] opened = new JFrame[1];
    Thread start = new Thread(() -> opened[0] = ProjectLauncher.start(base.getPath(), 2, new String[0]));
    start.start();
    click(waitForWindow(StartDialog.class), "Open project");
    ProjectChooserDialog chooser = waitForWindow(ProjectChooserDialog.class);
    JList<?> list = find(chooser, JList.class, null);
    assertEquals(2, list.getModel().getSize());
    assertEquals("alpha", list.getModel().getElementAt(0));
    assertEquals("beta", list.getModel().getElementAt(1));
    // Index 1 is beta, which must become the main window's title.
    SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(1));
    click(chooser, "OK");
    start.join(10000);
    MainWindow main = (MainWindow) opened[0];
    assertNotNull(main);
    assertSame(main, MainWindow.get());
    assertSame(main, AppContext.getInstance().getFrame());
    assertEquals("beta", main.getTitle());
    assertTrue(main.isShowing());
    assertTrue(main.getJMenuBar().getMenuCount() >= 3);
    // The last menu of the bar is expected to be the WindowMenu.
    assertTrue(main.getJMenuBar().getMenu(main.getJMenuBar().getMenuCount() - 1) instanceof WindowMenu);
    assertNotNull(find(main, DesktopFrame.class, null));
    // Disposing on the event thread keeps the frame from outliving the test.
    SwingUtilities.invokeAndWait(main::dispose);
  }
}
