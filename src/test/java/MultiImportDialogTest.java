/*
 * Drives MultiImportDialog through a callback that is registered before the dialog is constructed,
 * because the dialog shows itself on creation and the callback adds files and clicks its buttons.
 * The confirmed file table is then turned into one ImportJob per row, as the launcher does, each
 * carrying the dialog's filter settings. A second run lists a file whose project now exists: OK is
 * refused, so the callback must also press Cancel to close the dialog.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MultiImportDialogTest
{
	@TempDir
	File dir;

	@Test
	public void importsEachFileIntoItsOwnProject() throws Exception
	{
		AppContext.setBaseDir(new File(dir, "base").getPath());
		String a = SegyTestFiles.make(dir, "a.sgy", 5, 5, 10, false).getPath();
		String b = SegyTestFiles.make(dir, "b.sgy", 1, 7, 10, false).getPath();
		SegyTestFiles.whenShown(MultiImportDialog.class, d -> {
			d.addFile(a);
			d.addFile(b);
			d.okButton.doClick();
		});
		MultiImportDialog dlg = new MultiImportDialog();
		assertTrue(dlg.confirmed);
		// the jobs as ProjectLauncher.importMultiple sets them up
		DataTable dat = dlg.getFileTable();
		int idxId = dat.getColumnIndex(ProjectLauncher.strings[24]);
		int idxPath = dat.getColumnIndex(ProjectLauncher.strings[25]);
		for (int i = 0; i < dat.getRowCount(); ++i)
		{
			java.util.List<String> paths = new java.util.ArrayList<String>();
			paths.add(dat.getText(i, idxPath));
			// Each row's id becomes the project name under the base directory, and its single path
			// is the file to import.
			ImportJob im = ImportJobTest.job(new ImportJob(), AppContext.getBaseDir(), dat.getText(i, idxId), paths);
			im.filterEnabled = dlg.isFilterEnabled();
			im.filterValue = dlg.getFilterValue();
			assertTrue(im.execute());
		}
		// a.sgy and b.sgy each produced their own project folder.
		assertEquals(2, new File(dir, "base").list().length);
		// a file whose project exists now is refused: the dialog stays open until Cancel
		SegyTestFiles.whenShown(MultiImportDialog.class, d -> {
			d.addFile(a);
			d.okButton.doClick();
			d.cancelButton.doClick();
		});
		assertFalse(new MultiImportDialog().confirmed);
	}
}
