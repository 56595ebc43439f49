/*
 * Imports generated trace files into a new project folder and checks the trace file and header
 * table it writes. The first test sets the parameters by hand, including header-field options
 * edited the way the wizard page leaves them, and limits the first range to 10..11. It then reads
 * a trace and header rows back. The second test imports a text file, expects execute to fail and
 * expects the message to name the file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ImportJobTest
{
	@TempDir
	File dir;

	// the parameters as ProjectLauncher sets them: every key decodes to empty text
	static ImportJob job(ImportJob im, String base, String name, List<String> paths)
	{
		// The calls come in the same order as the first test's, but with no options entry before
		// the paths.
		im.params.set("", base);
		im.params.set("", name);
		im.params.set("", "");
		im.params.set("", "");
		im.params.set("", paths);
		return im;
	}

	@Test
	public void importsFilesIntoANewProjectFolder() throws Exception
	{
		List<String> paths = new ArrayList<String>();
		// 12 and 8 traces are passed in, 20 in all. The expected 16 follow from the first range
		// 10..11.
		paths.add(SegyTestFiles.make(dir, "a.sgy", 5, 12, 40, false).getPath());
		paths.add(SegyTestFiles.make(dir, "b.sgy", 1, 8, 40, true).getPath());
		// the header-fields page as the wizard leaves it: Crossline unticked, Cdp read as a Short from byte 9; ProjectLauncher sets them before the paths
		StateModel state = new StateModel();
		state.layout.getColumn("", "Crossline").visible = false;
		state.layout.getColumn("", "Cdp").lineNumber = 8;
		state.layout.getColumn("", "Cdp").dataType = DataType.Short;
		state.optionsModel.commit();
		ImportJob im = new ImportJob();
		im.params.set("", dir + "/base/");
		im.params.set("", "line1");
		im.params.set("", "");
		im.params.set("", "");
		im.params.set("", state.optionsModel.getOptions());
		im.params.set("", paths);
		im.firstRangeEnabled = true;
		im.firstRangeMin = 10;
		im.firstRangeMax = 11;
		assertTrue(im.execute());
		AudioFile f = new AudioFile();
		f.open(dir + "/base/line1/" + ImportJob.TRACE_FILE);
		assertEquals(16, f.getLength());
		// The output format is IEEE float for both inputs.
		assertEquals(SegyFormat.IEEE_FLOAT, f.getBinaryHeader().format);
		DataSet ds = new DataSet();
		// Trace 9 comes from b.sgy, as the File column checked below shows. Its sample 3 must
		// equal SegyTestFiles.value(1, 3).
		f.read(ds, new int[] { 9 }, 1, true, true);
		float[] s = new float[40];
		ds.getRow(0).getSamples().copyTo(s);
		assertEquals(SegyTestFiles.value(1, 3), s[3], 1e-5);
		DataTable2 table = new DataTable2();
		table.loadBinary(dir + "/base/line1/" + ImportJob.HEADER_FILE);
		assertEquals(16, table.getRowCount());
		assertEquals("b.sgy", table.getText(9, table.getColumnIndex("File")));
		assertEquals(10, table.getInt(9, table.getColumnIndex("FieldRecord")));
		// b.sgy is little-endian: its 2 bytes at byte 9 are the low half of the field record
		assertEquals(10, table.getInt(9, table.getColumnIndex("Cdp")));
		// Crossline was unticked, so the header table has no such column.
		assertEquals(-1, table.getColumnIndex("Crossline"));
	}

	@Test
	public void failsWithAMessageOnANonTraceFile() throws Exception
	{
		File text = new File(dir, "x.txt");
		java.nio.file.Files.writeString(text.toPath(), "no traces");
		List<String> paths = new ArrayList<String>();
		paths.add(text.getPath());
		ImportJob im = job(new ImportJob(), dir.getPath(), "p", paths);
		assertFalse(im.execute());
		// execute returns false rather than throwing, and errorMessage carries the path of the
		// file.
		assertTrue(im.errorMessage.contains(text.getPath()));
	}
}
