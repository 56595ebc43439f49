import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

public class AnalysisPanelTest
{
    // the page scans the trace headers of two files into its tables, their statistics and the map
    @Test
    public void scansHeadersOfTheChosenFiles() throws Exception
    {
        File dir = Files.createTempDirectory("analysis").toFile();
        StateModel model = new StateModel();
        model.fileNames.add(SegyTestFiles.make(dir, "a.sgy", 5, 6, 10, false).getPath());
        model.fileNames.add(SegyTestFiles.make(dir, "b.sgy", 1, 4, 10, true).getPath());
        AnalysisPanel panel = new AnalysisPanel(model);
        assertTrue(panel.validateInput());

        panel.runAnalysis();

        assertEquals(10, panel.primaryData.getRowCount());
        assertEquals(10, panel.primaryTable.getModel().getRowCount());
        // records were found: the message is the blue one that counts them
        assertEquals(java.awt.Color.blue, panel.messageLabel.getForeground());
        int x = panel.primaryData.getColumnIndex("SourceX");
        assertEquals(5000.0, panel.primaryData.getDouble(5, x));
        assertEquals(3000.0, panel.primaryData.getDouble(9, x));
        int field = panel.secondaryData.getColumnIndex("FieldRecord");
        assertEquals(11.0, panel.secondaryData.getDouble(4, field));
        // statistics: count, minimum, maximum, mean of each column
        DataTable stats = panel.primaryCounter.getTable();
        assertEquals(10.0, stats.getDouble(0, x));
        assertEquals(0.0, stats.getDouble(1, x));
        assertEquals(5000.0, stats.getDouble(2, x));
        assertEquals(4, panel.primaryStatsTable.getModel().getRowCount());
        assertEquals(2, panel.mapView.getLayerManager().layers.size());
        // the binary header tab shows the file chosen in the combo: sample interval, samples per trace, format
        panel.loadButton.doClick();
        assertHeader(panel, "2000", "10", "5");
        panel.fileCombo.setSelectedIndex(1);
        assertHeader(panel, "2000", "10", "1");
    }

    static void assertHeader(AnalysisPanel panel, String interval, String samples, String format)
    {
        javax.swing.table.TableModel header = panel.infoPanel.headerTable.getModel();
        assertEquals(interval, header.getValueAt(BinaryHeaderField.SampleIntervalMicro.ordinal(), 1));
        assertEquals(samples, header.getValueAt(BinaryHeaderField.SamplesPerTrace.ordinal(), 1));
        assertEquals(format, header.getValueAt(BinaryHeaderField.FormatCode.ordinal(), 1));
    }

    // a file that is no trace file stops the analysis before anything is read
    @Test
    public void refusesAFileThatIsNoTraceFile() throws Exception
    {
        File dir = Files.createTempDirectory("analysis").toFile();
        File bad = new File(dir, "bad.sgy");
        Files.write(bad.toPath(), new byte[100]);
        StateModel model = new StateModel();
        model.fileNames.add(SegyTestFiles.make(dir, "a.sgy", 5, 3, 10, false).getPath());
        model.fileNames.add(bad.getPath());
        AnalysisPanel panel = new AnalysisPanel(model);

        panel.runAnalysis();

        assertEquals(0, panel.primaryData.getRowCount());
        assertEquals(0, panel.primaryTable.getModel().getRowCount());
    }
}
