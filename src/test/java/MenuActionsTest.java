/*
 * Exercises the MenuActions items one by one: the query item, with its input typed by a dialog
 * handler, the IBM float encoder and the run item's printout, the toggle flag, reset and clear on
 * a stored session, and the browser window.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The utility menu: queries to files, the IBM float check, the toggle, clear/reset and the browser window. */
class MenuActionsTest
{
	@TempDir
	File dir;

	// types the text into the next input box and presses OK
	static void type(String text)
	{
		// Registered before the click that opens the dialog, so the handler can answer it as soon
		// as it shows.
		SegyTestFiles.whenShown(JDialog.class, w -> {
			ProjectLauncherTest.find(w, JTextField.class, null).setText(text);
			ProjectLauncherTest.find(w, AbstractButton.class, "OK").doClick();
		});
	}

	@Test
	void queryItemWritesEachNonEmptyResultToTheOutputFolder() throws Exception
	{
		SessionTestFiles.project(dir);
		DataTable2 t = new DataTable2();
		int id = t.addColumn("ID", DataType.Int);
		for (int v : new int[] { 10, 12, 12 })
			t.setInt(t.addRow(), id, v);
		// Named SITES in the data store so that the typed query can refer to it.
		AppContext2.getInstance().getDataStore().setName(t, "SITES");
		MenuActions menu = new MenuActions(new JMenuBar());
		type("SELECT * FROM SITES WHERE ID=");
		menu.queryItem.doClick();
		String out = AppContext2.getInstance().getOutputPath();
		// Only the ID values present, 10 and 12, get an output file named after them; 11 gets
		// none.
		assertTrue(new File(out + "10").isFile());
		assertFalse(new File(out + "11").exists());
		assertTrue(new File(out + "12").isFile());
	}

	@Test
	void floatCheckEncodesIbmFloatsAndPrintsEachValue() throws Exception
	{
		MenuActions menu = new MenuActions(new JMenuBar());
		byte[] bytes = new byte[4];
		menu.writeFloatBytes(-1000f, bytes);
		float[] back = new float[1];
		FloatCodec.decode(bytes, back);
		assertEquals(-1000f, back[0], 1e-3);
		// In IBM hex float, -1000 = -0x3E8 = -(0x3E8 / 16^3) x 16^3, so the first byte is the sign
		// bit plus the exponent 64 + 3, which is 0xC3.
		assertEquals(0xC3, bytes[0] & 0xFF);
		PrintStream old = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, even if the click throws.
		System.setOut(new PrintStream(printed));
		try
		{
			menu.runItem.doClick();
		}
		finally
		{
			System.setOut(old);
		}
		// one line a value (the line's format is an empty string-table entry)
		assertEquals(24, printed.toString().split(System.lineSeparator(), -1).length - 1);
	}

	@Test
	void toggleResetAndBrowserItems() throws Exception
	{
		File project = SessionTestFiles.project(dir);
		MenuActions menu = new MenuActions(new JMenuBar());
		boolean before = AppContext2.getInstance().toggleEnabled;
		menu.toggleItem.doClick();
		assertEquals(!before, AppContext2.getInstance().toggleEnabled);

		SessionManager session = SessionManager.get();
		ConnectionConfig config = new ConnectionConfig();
		config.addColumn("near", 100);
		SessionTestFiles.storedSession(project, "cur", new File(dir, "cur.cfg").getPath());
		AppContext2.getInstance().getSessionStore().open("cur", false);
		session.setSeries(config);
		session.recalculateAll();
		// After recalculation the config's single column gives two counts, and reset clears them.
		assertEquals(2, session.getCounts().size());
		menu.resetItem.doClick();
		assertEquals(0, session.getCounts().size());
		// A second stored session, written before clear, is what the selection lists afterwards.
		SessionTestFiles.storedSession(project, "later", new File(dir, "cur.cfg").getPath());
		menu.clearItem.doClick();
		assertTrue(AppContext2.getInstance().getSelection().getEntries().contains("later"));

		SwingUtilities.invokeAndWait(menu.browseItem::doClick);
		// The test waits for the BrowserWindow that the click opens before loading two rows into
		// it.
		BrowserWindow browser = ProjectLauncherTest.waitForWindow(BrowserWindow.class);
		DataSet data = new DataSet();
		data.addRow();
		data.addRow();
		browser.load(data, true);
		assertEquals(2, ProjectLauncherTest.find(browser, javax.swing.JTable.class, null).getRowCount());
		SwingUtilities.invokeAndWait(browser::dispose);
	}
}
