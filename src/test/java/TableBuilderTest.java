/*
 * Runs TableBuilder three times on a small survey file. With no input path it fails; with the path
 * it creates the database and CSV export and leaves the tables empty; once the database exists, a
 * new run is refused. The setting is reset after each test so no later test inherits the path.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * TableBuilder (a launcher task) reads its settings, parses the survey description file into the point, segment
 * and region tables, saves them in a new database next to the file, and writes the output table, its text export
 * and the control file. The string table leaves every settings key empty (one setting "" is the input path, the
 * suffix and the source name at once, so the base is path+path) and every line keyword empty: no line of the
 * file matches a keyword, so the tables stay empty.
 */
class TableBuilderTest
{
  @AfterEach
  void closeErrors() throws Exception
  {
    Settings.setString("", "");
    ExternalSorterTest.closeErrorWindows();
  }

  @Test
  void buildsTheTablesOfASurveyFileOnce() throws Exception
  {
    File dir = new File("target/tablebuilder");
    // Deleting the folder first lets the second run succeed when the test is run again; a database
    // left from an earlier run would make that run refuse.
    FileUtils.deleteDir(dir.getPath());
    dir.mkdirs();
    String path = "./target/tablebuilder/survey.txt";
    Files.writeString(new File(path).toPath(),
      "P 1 2 3 4.5 0\nN 1 2 3 4.5 0 A\nL 7\nF 1 101 120 2.0\nR 7\nG 1 201 210 1.0\n"
      + "S 1 101 120 2 50.0 4.0 50.1 4.1 10\nT 1 201 210 1 50.0 4.2 50.2 4.2 10\n");

    // no input file: refused before anything is made
    Settings.setString("", "");
    TableBuilder builder = new TableBuilder();
    assertFalse(builder.execute());
    assertTrue(builder.failed);

    Settings.setString("", path);
    builder = new TableBuilder();
    assertTrue(builder.execute());
    String base = path + path;
    // H2 keeps the database named by jdbc:h2:base in the file base.mv.db.
    assertTrue(new File(base + ".mv.db").isFile());
    assertTrue(new File(base + ".csv").isFile());
    assertEquals(0, builder.sampleTable.getRowCount());
    assertEquals(0, builder.emittedCount);
    // Reopens the database the run made and counts its segment rows; disconnect releases it before
    // the third run checks the base.
    DataStore store = StoreOpener.openStore(false, "jdbc:h2:" + base);
    assertEquals(0, store.countRows(builder.segmentTable.getName()));
    store.disconnect();

    // the base exists now: a second run is refused
    assertFalse(new TableBuilder().execute());
  }
}
