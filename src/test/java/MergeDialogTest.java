/*
 * Imports two generated projects into a fresh base folder, answers the merge dialog with both
 * names and a new name, then runs its single job and checks the merged header table.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MergeDialogTest
{
	@TempDir
	File dir;

	@Test
	public void mergesTwoProjects() throws Exception
	{
		AppContext.setBaseDir(new File(dir, "base").getPath());
		for (String name : new String[] { "p1", "p2" })
		{
			List<String> paths = new ArrayList<String>();
			paths.add(SegyTestFiles.make(dir, name + ".sgy", 5, name.equals("p1") ? 4 : 6, 10, false).getPath());
			assertTrue(ImportJobTest.job(new ImportJob(), AppContext.getBaseDir(), name, paths).execute());
		}
		// Registered before the dialog is built, so the handler answers it as soon as it shows.
		SegyTestFiles.whenShown(MergeDialog.class, d -> {
			d.firstCombo.setSelectedItem("p1");
			d.secondCombo.setSelectedItem("p2");
			d.nameField.setText("both");
			d.okButton.doClick();
		});
		MergeDialog md = new MergeDialog();
		TaskRunner tr = md.createTaskRunner();
		assertEquals(1, tr.getJobCount());
		assertTrue(tr.getJob(0).execute());
		DataTable2 t = new DataTable2();
		t.loadBinary(AppContext.getBaseDir() + md.getProjectName() + "/" + ImportJob.HEADER_FILE);
		// p1 and p2 differ only in the fourth argument to make, 4 and 6, and the merged table
		// holds their sum, 10 rows.
		assertEquals(10, t.getRowCount());
	}
}
