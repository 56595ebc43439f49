/*
 * Checks the order in which NameInputPanel rejects a name: shorter than the minimum of 3 given to
 * the constructor, containing characters outside the plain set, no statics folder yet, and a
 * folder of that name already present. The validator's listener counts edits, and the preview
 * label shows the full path once a name passes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** A new statics name must be long enough, plain, and not taken; each edit is reported. */
class NameInputPanelTest
{
  @Test
  void validatesNamesAgainstTheStaticsFolder() throws Exception
  {
    File base = Files.createTempDirectory("names").toFile();
    AppContext.setBaseDir(base.getPath());
    NameInputPanel panel = new NameInputPanel(3);
    // A one-element array lets the listener lambda increment a counter that the test can read
    // afterwards.
    int[] edits = new int[1];
    panel.getValidator().addListener((source, value) -> edits[0]++);

    // "ab" has two characters, one short of the minimum of 3.
    panel.nameField.setText("ab");
    assertFalse(panel.validateInput());
    assertTrue(edits[0] > 0);
    panel.nameField.setText("bad name!");
    assertFalse(panel.validateInput());
    panel.nameField.setText("line_01");
    assertFalse(panel.validateInput());           // no statics folder yet
    new File(AppContext.getStaticsDirectory()).mkdirs();
    assertTrue(panel.validateInput());
    // The preview is the statics directory string with the name appended.
    assertEquals(AppContext.getStaticsDirectory() + "line_01", panel.previewLabel.getText());
    new File(AppContext.getStaticsDirectory(), "line_01").mkdirs();
    assertFalse(panel.validateInput());           // taken
  }
}
