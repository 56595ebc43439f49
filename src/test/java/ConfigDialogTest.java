/*
 * Drives ConfigDialog through its definition file and shared settings: rows are edited in the
 * dialog as it is shown, and the export file is checked. A short definition file must remain
 * untouched on load. The dialog stays closed when the option is off.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The field mapping: rows loaded from the definition file, added, edited and removed; OK exports them. */
class ConfigDialogTest
{
	@TempDir
	File dir;

	@Test
	void editsTheRowsAndExportsThemOnOk() throws Exception
	{
		SessionTestFiles.project(dir);
		DataTable2 wells = new DataTable2();
		wells.addColumn("DEPTH", DataType.Double);
		AppContext2.getInstance().getDataStore().setName(wells, "WELLS");
		File definition = new File(dir, "mapping.csv");
		// The first line is a header, followed by rows A and B.
		Files.writeString(definition.toPath(), "2,4\nA,DEPTH,5,Int\nB,X,7,Float\n");
		File export = new File(dir, "export.csv");
		// both paths are kept under the same (empty) settings key
		AppContext.getInstance().getSettings().putString("", definition.getPath());
		AppContext.getInstance().getOptions().setOption("", true);
		// The callback runs inside the shown dialog, so the row counts are collected here and
		// checked after openWidget returns.
		int[] counts = new int[3];
		SegyTestFiles.whenShown(ConfigDialog.class, d -> {
			counts[0] = d.rows.size();
			d.addButton.doClick();
			counts[1] = d.rows.size();
			// Removing index 1 drops row B, so the two exported rows are A and the added row.
			d.rowWidgets.get(1).removeButton.doClick();
			counts[2] = d.rows.size();
			d.rowWidgets.get(0).valueField.setText("8");
			d.rowWidgets.get(0).valueField.postActionEvent();
			// typed without Enter: OK reads it
			d.rowWidgets.get(0).valueField.setText("9");
			d.pathPanel.setText(export.getPath());
			d.okButton.doClick();
		});
		MainWindow[] main = new MainWindow[1];
		SwingUtilities.invokeAndWait(() -> main[0] = new MainWindow(true));
		main[0].openWidget("ConfigDialog", "", "", false);
		assertArrayEquals(new int[] { 2, 3, 2 }, counts);
		List<String> lines = Files.readAllLines(export.toPath());
		assertEquals(2, lines.size());
		assertEquals("A,DEPTH,9,Int,WELLS", lines.get(0));
		// The added row exports -9999 as its value and an empty table name, while A gets WELLS
		// because DEPTH is a column of that table.
		assertTrue(lines.get(1).endsWith(",-9999,Int,"));
		SwingUtilities.invokeAndWait(main[0]::dispose);
	}

	@Test
	void aFileWithAMissingRowIsNotWrittenOver() throws Exception
	{
		SessionTestFiles.project(dir);
		File definition = new File(dir, "mapping.csv");
		Files.writeString(definition.toPath(), "2,4\nA,DEPTH,5,Int\n");
		AppContext.getInstance().getSettings().putString("", definition.getPath());
		ConfigDialog dialog = new ConfigDialog();
		assertEquals(1, dialog.rows.size());
		// Loading this file must leave it byte for byte as written.
		assertEquals("2,4\nA,DEPTH,5,Int\n", Files.readString(definition.toPath()));
	}

	@Test
	void theGateRefusesWhenTheOptionIsOff() throws Exception
	{
		SessionTestFiles.project(dir);
		AppContext.getInstance().getSettings().putString("", new File(dir, "m.csv").getPath());
		AppContext.getInstance().getOptions().setOption("", false);
		ConfigDialog dialog = new ConfigDialog();
		// The queued answer closes the message the refused open shows.
		SessionTestFiles.answer("OK");
		dialog.open();
		assertFalse(dialog.isShowing());
	}
}
