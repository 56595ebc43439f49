/*
 * Stores two sessions, each with its own configuration file, opens b, and checks that the dialog
 * the launcher opens edits b's file. A second test asks for index 3 when no session is stored.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SessionConfigDialog shows the configuration of the stored session at an index and applies its edits; a bad index gives the error box. */
class SessionConfigDialogTest
{
	@TempDir
	File dir;

	@Test
	void showsTheSessionAtTheIndexAndAppliesItsEdits() throws Exception
	{
		File project = SessionTestFiles.project(dir);
		String config = SessionTestFiles.config(new File(dir, "b.cfg"), "near\t100");
		SessionTestFiles.storedSession(project, "a", SessionTestFiles.config(new File(dir, "a.cfg"), "far\t900"));
		SessionTestFiles.storedSession(project, "b", config);
		// the launcher opens it on the current session
		AppContext2.getInstance().getSessionStore().open("b", false);
		// Registered before LauncherWidget.open, which blocks while the modal dialog shows; the
		// action renames column 0 from near to close.
		SegyTestFiles.whenShown(SessionConfigDialog.class, d -> {
			d.panel.editor.model.setValueAt("close", 0, 0);
			d.okButton.doClick();
		});
		LauncherWidget.open(SessionConfigDialog.class);
		ConnectionConfig saved = new ConnectionConfig();
		saved.load(config);
		assertEquals("close", saved.getColumn(0).name);
	}

	@Test
	void anInvalidIndexGivesTheErrorBox() throws Exception
	{
		SessionTestFiles.project(dir);
		SessionConfigDialog dialog = new SessionConfigDialog();
		// Started before showFor, because the error box blocks that call until this poller presses
		// its OK.
		SessionTestFiles.answer("OK");
		dialog.showFor(3);
		assertFalse(dialog.isShowing());
		assertNull(dialog.panel.editor);
	}
}
