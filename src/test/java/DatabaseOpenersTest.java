/*
 * Opens one H2 database through each of three openers in a temp folder. Each must be open and
 * empty, and must report closed after disconnect. The bad-URL case runs BadUrl in a separate JVM,
 * because that failure ends the process, and the test reads its exit code and output.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/** Database, DatabaseConnector and DbConnection connect with a good JDBC URL; a bad one shows the error and ends the program. */
class DatabaseOpenersTest
{
  @Test
  void aGoodUrlConnects() throws Exception
  {
    String dir = Files.createTempDirectory("db").toString();
    DataStore[] stores = { new Database("jdbc:h2:" + dir + "/a"), new DatabaseConnector(true, "jdbc:h2:" + dir + "/b"),
      StoreOpener.openStore(true, "jdbc:h2:" + dir + "/c") };
    for (DataStore s : stores)
    {
      assertTrue(s.isOpen());
      assertEquals(0, s.listTables().size());
      s.disconnect();
      assertTrue(!s.isOpen());
    }
  }

  // run in its own program: opens a bad URL, and closes the error message once it shows
  public static class BadUrl
  {
    public static void main(String[] args) throws Exception
    {
      // The closer polls every 50 ms, up to 200 times (about 10 seconds), for a showing JDialog.
      // It prints a marker and disposes the dialog, so the dialog cannot block the program's end.
      Thread closer = new Thread(() -> {
        for (int i = 0; i < 200; i++)
        {
          for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
            {
              System.out.println("error shown");
              System.out.flush();
              w.dispose();
              return;
            }
          try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
      });
      // As a daemon, the closer cannot keep the JVM alive on its own.
      closer.setDaemon(true);
      closer.start();
      // "still running" is printed only if this constructor returns.
      new DbConnection(true, args[0]);
      System.out.println("still running");
    }
  }

  @Test
  void aBadUrlShowsTheErrorAndEnds() throws Exception
  {
    String java = new File(System.getProperty("java.home"), "bin/java").getPath();
    // The child uses the same java binary and class path as the test. Merging stderr into stdout
    // lets one read collect all output, so neither pipe fills up unread.
    Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), BadUrl.class.getName(), "no-such-driver:x")
      .redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    // Exit code 1 with the marker and without "still running" shows that the error was shown and
    // the program ended inside the constructor.
    assertEquals(1, p.waitFor(), out);
    assertTrue(out.contains("error shown"), out);
    assertTrue(!out.contains("still running"), out);
  }
}
