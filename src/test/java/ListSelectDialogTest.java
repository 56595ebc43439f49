/*
 * Makes a base folder whose statics folder holds two sub-folders and one file. It then opens the
 * dialog with a handler that records the list size, enters a name, picks the second entry and
 * presses OK.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** ListSelectDialog lists the sub-folders of the statics folder; OK hands the choice on as a task. */
class ListSelectDialogTest
{
  @Test
  void listsTheStaticsFoldersAndHandsTheChoiceOn() throws Exception
  {
    File base = Files.createTempDirectory("projects").toFile();
    AppContext.setBaseDir(base.getPath());
    new File(base, "statics/s1").mkdirs();
    new File(base, "statics/s2").mkdirs();
    new File(base, "statics/file.txt").createNewFile();
    int[] listed = new int[1];
    // Registered before the dialog is built, because the handler must answer the dialog as soon as
    // it shows, before construction returns and listed is read.
    SegyTestFiles.whenShown(ListSelectDialog.class, d -> {
      listed[0] = d.list.getModel().getSize();
      d.namePanel.nameField.setText("result");
      d.list.setSelectedIndex(1);
      d.okButton.doClick();
      d.dispose();
    });
    ListSelectDialog[] d = new ListSelectDialog[1];
    SwingUtilities.invokeAndWait(() -> d[0] = new ListSelectDialog());
    // Only the two sub-folders are listed; file.txt is not.
    assertEquals(2, listed[0]);
    assertEquals("s2", d[0].names.get(d[0].list.getSelectedIndex()));
    assertEquals(1, d[0].getResult().getJobCount());
    assertTrue(!d[0].getResult().getJob(0).parameters.isEmpty());
    assertEquals("result", d[0].getEnteredName());
  }
}
