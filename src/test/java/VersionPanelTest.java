/*
 * Opens a version panel on a fresh project with no versions and creates a version through the
 * version source on the event thread. It checks the new folder and that the panel lists and
 * selects the version at once.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A version added to the open project is a folder of its own, and the version panel offers it at once. */
class VersionPanelTest
{
  @Test
  void anAddedVersionIsOffered() throws Exception
  {
    AppContext.setBaseDir(Files.createTempDirectory("versions").toString());
    AppContext2.getInstance().setCurrentProject("p");
    VersionPanel[] panel = new VersionPanel[1];
    SwingUtilities.invokeAndWait(() -> panel[0] = new VersionPanel(null));
    assertEquals(0, panel[0].versionCombo.getItemCount());
    SwingUtilities.invokeAndWait(() -> {
      try { AppContext2.getInstance().getVersionSource().createVersion("first"); }
      catch (Exception e) { throw new RuntimeException(e); }
    });
    assertTrue(new File(new File(LauncherWidget.projectFolder(), VersionSource.FOLDER), "first").isDirectory());
    // The panel was built before the version existed, so this count shows it follows the source.
    assertEquals(1, panel[0].versionCombo.getItemCount());
    assertEquals("first", panel[0].getSelectedValue());
  }
}
