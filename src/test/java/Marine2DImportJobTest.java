/*
 * Imports one generated SEG-Y file with Marine2DImportJob into a project named marine and reads
 * the saved header table back, expecting six rows with the Offset and CdpX of row 3 filled in by
 * the job.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class Marine2DImportJobTest
{
	@TempDir
	File dir;

	@Test
	public void setsMidpointAndOffset() throws Exception
	{
		List<String> paths = new ArrayList<String>();
		paths.add(SegyTestFiles.make(dir, "m.sgy", 5, 6, 20, false).getPath());
		assertTrue(ImportJobTest.job(new Marine2DImportJob(), dir.getPath(), "marine", paths).execute());
		DataTable2 t = new DataTable2();
		t.loadBinary(dir + "/marine/" + ImportJob.HEADER_FILE);
		assertEquals(6, t.getRowCount());
		assertEquals(500, t.getInt(3, t.getColumnIndex("Offset")));
		assertEquals(3250, t.getInt(3, t.getColumnIndex("CdpX")));
	}
}
