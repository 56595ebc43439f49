/*
 * Drives the File menu against a project in a temporary folder. Stored sessions are written first,
 * a handler is registered for the session dialog, and then the menu item is clicked. The handler
 * picks a session in the dialog and presses load, and the test checks the session manager, the
 * loaded series and the option the item set. A second test shows that a failed open leaves the
 * loaded session's name unchanged.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The File menu: its items set their option and hand over to the session; the second opens a stored session. */
class FileMenuActionsTest
{
	@TempDir
	File dir;

	@Test
	void openSessionItemLoadsTheChosenStoredSession() throws Exception
	{
		File project = SessionTestFiles.project(dir);
		// Three tab-separated entries in the chosen session's config become the three series
		// columns checked below.
		String config = SessionTestFiles.config(new File(dir, "s1.cfg"), "near\t100", "mid\t1000", "far\t3000");
		SessionTestFiles.storedSession(project, "s0", SessionTestFiles.config(new File(dir, "s0.cfg"), "all\t9000"));
		SessionTestFiles.storedSession(project, "s1", config);
		AppContext.getInstance().getOptions().setOption("", false);
		FileMenuActions menu = new FileMenuActions(new JMenuBar());
		int[] listed = new int[1];
		// The handler is registered before the click so it is in place when the dialog opens. It
		// records how many sessions the list offers (s0 and s1, so 2).
		SegyTestFiles.whenShown(OpenSessionDialog.class, d -> {
			listed[0] = d.listPanel.getItemCount();
			d.listPanel.select("s1");
			d.loadButton.doClick();
		});
		menu.secondMenuItem.doClick();
		assertEquals(2, listed[0]);
		SessionManager session = SessionManager.get();
		assertEquals("s1", session.getName());
		assertEquals(config, session.getConfigPath());
		assertEquals(3, session.getSeries().getColumnCount());
		// the item's option is what the feature gates read
		assertTrue(AppContext2.getInstance().isEnabled(""));
		assertTrue(SessionManager.requested);
	}

	/**
	 * A session named "before" is loaded first, so the name can be compared after opening "gone"
	 * throws.
	 */
	@Test
	void loadingAMissingSessionChangesNothing() throws Exception
	{
		SessionTestFiles.project(dir);
		SessionManager.get().load(new File(SessionTestFiles.config(new File(dir, "x.session"), "")), "before");
		assertThrows(Exception.class, () -> AppContext2.getInstance().getSessionStore().open("gone", false));
		assertEquals("before", SessionManager.get().getName());
	}
}
