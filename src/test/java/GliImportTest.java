/*
 * Imports a generated 9-trace file through the import dialog and checks that the project's trace
 * file holds 9 traces.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GliImportTest
{
	@TempDir
	File dir;

	@Test
	public void dialogSetsUpTheImportJob() throws Exception
	{
		AppContext.setBaseDir(dir.getPath());
		String path = SegyTestFiles.make(dir, "g.sgy", 5, 9, 10, false).getPath();
		// The handler has to exist before the dialog is built, because the dialog is filled in and
		// confirmed while the constructor runs. d.job is already set once the constructor returns.
		SegyTestFiles.whenShown(GliImportDialog.class, d -> {
			d.pathField.setText(path);
			d.nameField.setText("gli");
			d.okButton.doClick();
		});
		GliImportDialog d = new GliImportDialog();
		assertNotNull(d.job);
		assertTrue(d.job.execute());
		AudioFile f = new AudioFile();
		f.open(AppContext.getBaseDir() + d.getProjectName() + "/" + ImportJob.TRACE_FILE);
		assertEquals(9, f.getLength());
	}
}
