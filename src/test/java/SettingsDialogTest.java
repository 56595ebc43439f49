/*
 * Opens the session's settings dialog the way the main window does and edits its column list into
 * states the dialog must refuse or accept. It then presses OK and reads the session's columns, its
 * stored configuration file and its recalculated counts. The dialog work runs in whenShown on the
 * event thread while openWidget blocks, and seen carries the four checks out.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The connection configuration of the session: live check, and OK stores it in the session and recalculates. */
class SettingsDialogTest
{
	@TempDir
	File dir;

	@Test
	void checksTheColumnsAndOkStoresThemAndRecalculates() throws Exception
	{
		File project = SessionTestFiles.project(dir);
		String config = SessionTestFiles.config(new File(project, "a.cfg"), "near\t100", "far\t1000");
		SessionTestFiles.storedSession(project, "a", config);
		AppContext2.getInstance().getSessionStore().open("a", false);
		boolean[] seen = new boolean[4];
		SegyTestFiles.whenShown(SettingsDialog.class, d -> {
			seen[0] = d.okButton.isEnabled();
			// a second column of the same name is refused
			d.columnPanel.model.setValueAt("near", 1, 0);
			seen[1] = !d.okButton.isEnabled() && d.statusLabel.getForeground() == Color.RED;
			// an empty list is refused
			d.connectionConfig.removeColumn(1);
			// Removes index 1 before index 0 so that index 0 still names a column.
			d.connectionConfig.removeColumn(0);
			seen[2] = !d.okButton.isEnabled();
			d.connectionConfig.addColumn("near", 100);
			d.connectionConfig.addColumn("mid", 1000);
			seen[3] = d.okButton.isEnabled();
			// Started before OK, which brings up two option boxes in turn: the first gets Yes, the
			// second No.
			SessionTestFiles.answer("Yes", "No");
			d.okButton.doClick();
		});
		SettingsDialog[] opened = new SettingsDialog[1];
		// A second poller only captures the dialog, so its state can be checked after it closes.
		SegyTestFiles.whenShown(SettingsDialog.class, d -> opened[0] = d);
		MainWindow[] main = new MainWindow[1];
		SwingUtilities.invokeAndWait(() -> main[0] = new MainWindow(true));
		// the launcher's way: the dialog shows itself once and is not shown again when closed
		main[0].openWidget("SettingsDialog", "", "", false);
		assertArrayEquals(new boolean[] { true, true, true, true }, seen);
		assertTrue(opened[0].applied);
		assertFalse(opened[0].isShowing());
		SessionManager session = SessionManager.get();
		assertEquals("mid", session.getSeries().getColumn(1).name);
		// stored in the session's configuration file
		ConnectionConfig stored = new ConnectionConfig();
		stored.load(session.getConfigPath());
		assertEquals(2, stored.getColumnCount());
		// recalculated: per field record, one trace in band 1 (50), one in band 2 (500), one beyond (5000)
		assertArrayEquals(new int[] { 1, 1, 1 }, session.getCounts().get(1));
		assertArrayEquals(new int[] { 1, 1, 1 }, session.getCounts().get(2));
		SwingUtilities.invokeAndWait(main[0]::dispose);
	}
}
