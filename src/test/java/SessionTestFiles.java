/*
 * Sets up the on-disk state the session tests share: a project with its binary header table,
 * connection configuration files, stored session files that point at them, and a poller that
 * answers option boxes. project also sets the base folder and the current project that the code
 * under test reads.
 */
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// A project for the session tests (a trace header table in its folder) and answers to option boxes.
public class SessionTestFiles
{
	// project "p" under base: field records 1 and 2, offsets 50, 500, 5000 in each
	public static File project(File base) throws Exception
	{
		AppContext.setBaseDir(base.getPath());
		AppContext2.getInstance().setCurrentProject("p");
		File folder = new File(base, "p");
		folder.mkdirs();
		DataTable2 t = new DataTable2();
		t.setName("p");
		int rec = t.addColumn("FieldRecord", DataType.Int);
		int off = t.addColumn("Offset", DataType.Int);
		int sx = t.addColumn("SourceX", DataType.Int);
		int sy = t.addColumn("SourceY", DataType.Int);
		int[] offsets = { 50, 500, 5000 };
		// Row r gets record 1 + r / 3 and offset offsets[r % 3]. Rows 0 to 2 are record 1 with
		// offsets 50, 500 and 5000, and rows 3 to 5 are record 2; for example, r = 4 gives record
		// 2 with offset 500.
		for (int r = 0; r < 6; r++)
		{
			int row = t.addRow();
			t.setInt(row, rec, 1 + r / 3);
			t.setInt(row, off, offsets[r % 3]);
			t.setInt(row, sx, 0);
			t.setInt(row, sy, 0);
		}
		t.saveBinary(new File(folder, ImportJob.HEADER_FILE).getPath());
		return folder;
	}

	// a connection configuration file: base path line, then name<TAB>limit lines
	public static String config(File file, String... lines) throws Exception
	{
		// For the lines near<TAB>100 and far<TAB>1000, the file holds /data and then those two
		// lines, each ending in a newline.
		Files.writeString(file.toPath(), "/data\n" + String.join("\n", lines) + "\n");
		return file.getPath();
	}

	// a stored session of the project that uses the configuration file
	public static void storedSession(File project, String name, String configPath) throws Exception
	{
		File dir = new File(project, SessionStore.FOLDER);
		dir.mkdirs();
		// Backslashes are doubled so that a reader treating them as escapes, as
		// java.util.Properties does, gets a Windows path back whole.
		Files.writeString(new File(dir, name + SessionStore.EXTENSION).toPath(), "config=" + configPath.replace("\\", "\\\\") + "\n");
	}

	// answers the next option boxes in turn, clicking the button of each text ("Yes", "No", "OK")
	public static void answer(String... buttons)
	{
		Thread t = new Thread(() -> {
			int next = 0;
			// Up to 400 rounds of 50 ms, about 20 seconds, stopping once every button is clicked;
			// buttons are clicked in the order given, at most one per round.
			for (int i = 0; i < 400 && next < buttons.length; i++)
			{
				for (Window w : Window.getWindows())
				{
					if (!(w instanceof JDialog) || !w.isShowing()) continue;
					JOptionPane pane = ProjectLauncherTest.find(w, JOptionPane.class, null);
					if (pane == null) continue;
					AbstractButton b = ProjectLauncherTest.find(w, AbstractButton.class, buttons[next]);
					try
					{
						SwingUtilities.invokeAndWait(b::doClick);
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
					next++;
					// Leaves the window loop so the next answer waits a round, giving the clicked
					// box time to close.
					break;
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
