/*
 * Runs the 2D import with a plain text file picked in its file chooser. It checks that the import
 * returns null, shows an option-pane message and adds nothing to the base folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class Sei2DImportTest
{
	@TempDir
	File dir;

	/**
	 * Searches the component tree depth first and returns the first component of the type, or null
	 * if there is none.
	 */
	static <T> T find(Container c, Class<T> type)
	{
		for (Component k : c.getComponents())
		{
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof Container)
			{
				T t = find((Container)k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	@Test
	public void refusesANonTraceFileWithAMessage() throws Exception
	{
		AppContext.setBaseDir(dir.getPath());
		File text = new File(dir, "line.txt");
		// Writes 6400 bytes of text, more than the 3600 bytes of SEG-Y file headers.
		java.nio.file.Files.writeString(text.toPath(), "not a trace file".repeat(400));
		AtomicBoolean told = new AtomicBoolean();
		SegyTestFiles.whenShown(javax.swing.JDialog.class, d -> {
			JFileChooser fc = find(d.getContentPane(), JFileChooser.class);
			fc.setSelectedFile(text);
			fc.approveSelection();
			// approveSelection has already hidden the chooser's dialog, so this second poller
			// waits for the next modal dialog, which is the message.
			SegyTestFiles.whenShown(javax.swing.JDialog.class, m -> {
				told.set(find(m.getContentPane(), JOptionPane.class) != null);
				m.dispose();
			});
		});
		assertNull(ProjectLauncher.importSei2D());
		assertTrue(told.get());
		assertEquals(1, dir.list().length);
	}
}
