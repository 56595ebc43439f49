/*
 * Appends plain, stamped and section lines to an existing two-line file, saves it and checks the
 * lines on disk. It then fills a list model from that file and from a missing one.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultListModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFileTest
{
  @TempDir
  Path dir;

  @Test
  void loadsAddsAndSaves() throws Exception
  {
    Path p = dir.resolve("log.txt");
    Files.write(p, List.of("one", "two"));
    TextFile f = new TextFile(p.toString());
    f.addLine("three");
    f.addStamped("four");
    f.addSection("five");
    f.save();
    List<String> lines = Files.readAllLines(p);
    assertEquals(6, lines.size());
    assertEquals("three", lines.get(2));
    // A stamped line ends with its text after a prefix, and a section adds an empty line first.
    assertTrue(lines.get(3).endsWith("four"));
    assertEquals("", lines.get(4));
    assertTrue(lines.get(5).endsWith("five"));
    DefaultListModel<String> model = new DefaultListModel<>();
    new TextFile(p.toString()).fillModel(model);
    assertEquals(6, model.size());
    // The missing file leaves the model empty although it held six lines, so fillModel clears it
    // first.
    new TextFile(dir.resolve("none").toString()).fillModel(model);
    assertEquals(0, model.size());
  }
}
