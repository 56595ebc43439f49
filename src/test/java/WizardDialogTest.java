/*
 * Drives the six-page SEG-Y import wizard through a handler that runs when the dialog is shown.
 * Next on an empty name, and later on a range whose minimum 5 exceeds its maximum 2, leaves the
 * page unchanged, while valid input moves on. After Finish it checks what reached the shared
 * StateModel and the row counts of the analysis and preview tables.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class WizardDialogTest
{
    // the wizard of the SEG-Y import steps through its pages, stays on a page whose input is invalid, and finishes
    @Test
    public void stepsThroughTheImportPages() throws Exception
    {
        File dir = Files.createTempDirectory("wizard").toFile();
        AppContext.setBaseDir(dir.getPath());
        String file = SegyTestFiles.make(dir, "a.sgy", 5, 4, 10, false).getPath();
        StateModel s = new StateModel();
        InputPanel input = new InputPanel(s);
        FileScanPanel scan = new FileScanPanel(s);
        ExtendedAnalysisPanel analysis = new ExtendedAnalysisPanel(s);
        RangesPanel ranges = new RangesPanel(s);
        FieldPreviewPanel preview = new FieldPreviewPanel("", s);
        List<WizardStep> steps = new ArrayList<WizardStep>();
        // Page indices follow this order: 0 input, 1 attributes, 2 scan, 3 analysis, 4 ranges, 5
        // preview.
        for (Exportable page : new Exportable[] { input, new AttributesPanel(s), scan, analysis, ranges, preview })
            steps.add(new WizardStep(page, "", ""));
        WizardDialog wiz = new WizardDialog(steps, "", 800, 600);
        // Registered before showDialog is called, so the clicks below run once the wizard is
        // displayed.
        SegyTestFiles.whenShown(WizardDialog.class, w -> {
            w.nextButton.doClick();
            assertEquals(0, w.current);
            input.nameField.setText("p1");
            w.nextButton.doClick();
            w.nextButton.doClick();
            scan.fileSelector.setFiles(Arrays.asList(file), false);
            w.nextButton.doClick();
            assertEquals(3, w.current);
            w.nextButton.doClick();
            ranges.boxes[0].setSelected(true);
            ranges.fields[0][0].setText("5");
            ranges.fields[0][1].setText("2");
            w.nextButton.doClick();
            assertEquals(4, w.current);
            // A maximum of 20 makes the range valid, so the next click moves on to the preview
            // page.
            ranges.fields[0][1].setText("20");
            w.nextButton.doClick();
            w.finishButton.doClick();
        });
        wiz.showDialog();

        assertTrue(wiz.finished);
        assertEquals("p1", s.projectName);
        assertEquals(Arrays.asList(file), s.fileNames);
        assertEquals(4, analysis.primaryData.getRowCount());
        assertTrue(s.firstRangeEnabled);
        assertEquals(20.0f, s.firstRangeMax);
        assertEquals(4, preview.values.getRowCount());
    }
}
