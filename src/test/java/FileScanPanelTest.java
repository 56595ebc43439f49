/*
 * Scans a folder holding one generated trace file and one text file through the scan page. It then
 * checks that only the trace file reaches the model and that the page's size total counts only
 * that file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

public class FileScanPanelTest
{
    // the scan page keeps the valid trace files, says so for the others, and hands the list to the model
    @Test
    public void keepsOnlyTraceFiles() throws Exception
    {
        File dir = Files.createTempDirectory("scan").toFile();
        // The 3 passed here matches the expected totalSize of 3.0, because notes.txt adds nothing.
        String good = SegyTestFiles.make(dir, "a.sgy", 5, 3, 10, false).getPath();
        File bad = new File(dir, "notes.txt");
        Files.write(bad.toPath(), "no traces".getBytes());
        StateModel model = new StateModel();
        FileScanPanel panel = new FileScanPanel(model);
        panel.fileSelector.setFiles(Arrays.asList(good, bad.getPath()), false);
        // The handler is registered before validateInput, so the dialog that reports notes.txt is
        // disposed instead of staying open.
        SegyTestFiles.whenShown(JDialog.class, d -> d.dispose());

        assertTrue(panel.validateInput());
        // The file list reaches model.fileNames only after onStop.
        panel.onStop();

        assertEquals(Arrays.asList(good), model.fileNames);
        assertEquals(3.0, panel.totalSize);
    }
}
