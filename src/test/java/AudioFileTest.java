/*
 * Writes trace files into a JUnit temporary folder with SegyTestFiles.make and opens them with
 * AudioFile. The tests cover both byte orders and their format codes, record size, trace reading,
 * the rejection of a plain text file, and samples per trace.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AudioFileTest
{
	@TempDir
	File dir;

	@Test
	public void readsTracesAndHeadersOfBothByteOrders() throws Exception
	{
		// Big-endian files use format code 5, read as IEEE float; little-endian files use format
		// code 1, read as IBM float.
		for (boolean little : new boolean[] { false, true })
		{
			AudioFile f = new AudioFile();
			f.open(SegyTestFiles.make(dir, "a" + little + ".sgy", little ? 1 : 5, 12, 50, little).getPath());
			assertTrue(f.isValid());
			assertEquals(little ? SegyFormat.IBM_FLOAT : SegyFormat.IEEE_FLOAT, f.getBinaryHeader().format);
			assertEquals(little ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN, f.getBinaryHeader().byteOrder);
			assertEquals(12, f.getLength());
			// 440 bytes per trace: a 240-byte trace header plus 50 four-byte samples.
			assertEquals(440, f.getRecordSize());
			DataSet ds = new DataSet();
			// Reads traces 0 and 5; the DataSet's second row is trace 5.
			f.read(ds, new int[] { 0, 5 }, 2, true, true);
			assertEquals(2, ds.getRowCount());
			assertEquals(11, ds.getRow(1).getValues().getInt(ds.getSchema().indexOf("", "FieldRecord")));
			float[] s = new float[50];
			ds.getRow(1).getSamples().copyTo(s);
			// Sample 7 of trace 5 must equal the value the generator wrote there.
			assertEquals(SegyTestFiles.value(5, 7), s[7], 1e-5);
			assertEquals(2.0, ds.getRow(1).getSamples().getSampleInterval(), 1e-9);
		}
	}

	@Test
	public void refusesAFileThatIsNotATraceFile() throws Exception
	{
		File text = new File(dir, "notes.txt");
		Files.writeString(text.toPath(), "x".repeat(5000));
		AudioFile f = new AudioFile();
		f.open(text.getPath());
		assertFalse(f.isValid());
	}

	@Test
	public void samplesPerTraceIsTheTwoByteField() throws Exception
	{
		AudioFile f = new AudioFile();
		f.open(SegyTestFiles.make(dir, "b.sgy", 5, 2, 300, false).getPath());
		f.getBinaryHeader().refreshSamplesPerTrace();
		// 300 does not fit in one byte, so the value read back as 300 shows that both bytes are
		// used.
		assertEquals(300, f.getBinaryHeader().samplesPerTrace);
	}
}
