/*
 * Creates a project called syn from the synthetic-line frame with 30 traces and checks its trace
 * file's length and samples per trace; the frame is disposed in finally even if a check fails.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class Synthetic2DFrameTest
{
	@TempDir
	File dir;

	@Test
	public void createsAProjectFromTheSyntheticLine() throws Exception
	{
		AppContext.setBaseDir(dir.getPath());
		Synthetic2DFrame frame = (Synthetic2DFrame)ProjectLauncher.openSynthetic2D();
		try
		{
			frame.tracesField.setText("30");
			assertTrue(frame.createJob("syn").execute());
			AudioFile f = new AudioFile();
			f.open(AppContext.getBaseDir() + "syn/" + ImportJob.TRACE_FILE);
			assertEquals(30, f.getLength());
			assertEquals(500, f.getSamplesPerTrace());
		}
		finally
		{
			frame.dispose();
		}
	}
}
