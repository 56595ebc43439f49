/*
 * Reads and rewrites SEG-Y files. open reads the 400-byte binary header at byte 3200, derives the
 * trace count from the file length and tells listeners. read and write use that header's trace
 * size, byte order and sample format, so they rely on a prior open of the same file. read seeks
 * each wanted trace and copies fixed header fields, and optionally samples, into a data set; write
 * copies the file while stamping a running number into each trace header.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
*	A SEG-Y trace file: 3200-byte text header, 400-byte binary header, then traces of 240-byte header and samples.
*/
public class AudioFile
{
	// trace header fields read into a data set: name, byte offset, byte count
	public static final String[] FIELD_NAMES = { "TraceSequenceLine", "TraceSequenceFile", "FieldRecord", "TraceNumber",
		"EnergySourcePoint", "Cdp", "CdpTrace", "TraceId", "Offset", "ReceiverElevation", "SourceElevation",
		"ElevationScalar", "CoordinateScalar", "SourceX", "SourceY", "GroupX", "GroupY", "DelayTime", "SampleCount",
		"SampleInterval", "CdpX", "CdpY", "Inline", "Crossline", "ShotPoint" };
	/**
	 * Zero-based byte positions in the 240-byte trace header; FIELD_NAMES, FIELD_OFFSETS and
	 * FIELD_SIZES are parallel and must keep the same length.
	 */
	public static final int[] FIELD_OFFSETS = { 0, 4, 8, 12, 16, 20, 24, 28, 36, 40, 44, 68, 70, 72, 76, 80, 84, 108, 114,
		116, 180, 184, 188, 192, 196 };
	/**
	 * Fields of size 2 are read as short and stored with the Short type, all others as 4-byte int.
	 */
	public static final int[] FIELD_SIZES = { 4, 4, 4, 4, 4, 4, 4, 2, 4, 4, 4, 2, 2, 4, 4, 4, 4, 2, 2, 2, 4, 4, 4, 4, 4 };
	
	protected String path = "";
	protected BinaryHeaderModel header = new BinaryHeaderModel();
	protected int traceCount = 0;
	protected boolean valid = false;
	protected EventDispatcher dispatcher = new EventDispatcher();
	protected java.util.List<String> searchPaths = new java.util.ArrayList<String>();
	
	/**
	*	Opens the file and reads its binary header; listeners are told in any case.
	*/
	public void open(String path)
	{
		// Reset before reading, so a failed open leaves an invalid file with no traces but its
		// path recorded.
		valid = false;
		traceCount = 0;
		this.path = path;
		header = new BinaryHeaderModel();
		try
		{
			File f = new File(path);
			if (f.isFile() && f.length() >= 3600)
			{
				byte[] bytes = new byte[400];
				RandomAccessFile r = new RandomAccessFile(f, "r");
				r.seek(3200);
				r.readFully(bytes);
				r.close();
				header.load(bytes);
				if (header.isValid() && header.samplesPerTrace > 0)
				{
					// Integer division drops a trailing partial trace: 12,500 bytes after the
					// headers with 1,240-byte traces gives 10.
					traceCount = (int)((f.length() - 3600) / header.traceBytes);
					valid = true;
				}
			}
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
		// Fired even when the open failed, with a null value.
		dispatcher.fire(this, null);
	}
	
	public boolean isValid() { return valid; }
	
	// number of traces
	public int getLength() { return traceCount; }
	
	// bytes per trace, header included
	public int getRecordSize() { return header.traceBytes; }
	
	public int getSamplesPerTrace() { return header.samplesPerTrace; }
	
	public BinaryHeaderModel getBinaryHeader() { return header; }
	
	public String getPath() { return path; }
	
	public String getLabel() { return new File(path).getName(); }
	
	public EventDispatcher getDispatcher() { return dispatcher; }

	// the folders the source of this file looks in
	public void setSearchPaths(java.util.List<String> paths) { searchPaths = paths; }
	
	/**
	*	Reads the traces of given indices into the data set: the header fields and, if wanted, the samples.
	*/
	public void read(DataSet target, int[] indices, int count, boolean withSamples, boolean clear) throws Exception
	{
		// Clearing comes before the validity check, so an invalid file still empties the target.
		if (clear) { target.clear(true); }
		if (!valid) { return; }
		int[] keys = new int[FIELD_NAMES.length];
		for (int i = 0; i < keys.length; i++)
		{
			keys[i] = target.getSchema().addColumn("", FIELD_NAMES[i], FIELD_SIZES[i] == 2 ? DataType.Short : DataType.Int);
		}
		int size = header.traceBytes;
		ByteBuffer buffer = BufferFactory.allocate(1, size);
		// The getShort, getInt and getFloat calls below then follow the file's byte order.
		buffer.order(header.byteOrder);
		float[] samples = new float[header.samplesPerTrace];
		RandomAccessFile r = new RandomAccessFile(path, "r");
		try
		{
			for (int n = 0; n < count; n++)
			{
				// Out-of-range indices are skipped, so fewer than count rows may be added.
				if (indices[n] < 0 || indices[n] >= traceCount) { continue; }
				// Long arithmetic keeps trace offsets beyond the int range from overflowing.
				r.seek(3600L + (long)indices[n] * size);
				r.readFully(buffer.array(), 0, size);
				DataRow row = target.addRow();
				CellWriter values = row.getValues();
				for (int i = 0; i < keys.length; i++)
				{
					values.setInt(keys[i], FIELD_SIZES[i] == 2 ? buffer.getShort(FIELD_OFFSETS[i]) : buffer.getInt(FIELD_OFFSETS[i]));
				}
				// Start time comes from byte 108, the DelayTime field.
				row.getSamples().setStartTime(buffer.getShort(108));
				row.getSamples().setSampleInterval(header.sampleIntervalMs);
				if (withSamples)
				{
					// Samples begin right after the 240-byte trace header.
					decodeSamples(buffer, 240, header.format, samples);
					row.getSamples().setSamples(samples, samples.length);
				}
			}
		}
		finally
		{
			r.close();
		}
	}
	
	/**
	*	Decodes samples of given format starting at given position.
	*/
	public static void decodeSamples(ByteBuffer b, int pos, SegyFormat format, float[] target)
	{
		for (int i = 0; i < target.length; i++)
		{
			// With 4-byte samples, sample 3 of a trace sits at 240 + 12 = 252.
			int at = pos + i * format.BytesPerSample;
			switch (format)
			{
			case IBM_FLOAT: target[i] = ibmToFloat(b.getInt(at)); break;
			case INT32: target[i] = b.getInt(at); break;
			case INT16: target[i] = b.getShort(at); break;
			case INT8: target[i] = b.get(at); break;
			default: target[i] = b.getFloat(at); break;
			}
		}
	}
	
	/**
	*	Converts an IBM System/360 single precision number to float.
	*/
	public static float ibmToFloat(int bits)
	{
		int mantissa = bits & 0x00ffffff;
		// A zero fraction gives 0 whatever the sign and exponent bits hold.
		if (mantissa == 0) { return 0f; }
		int exponent = ((bits >>> 24) & 0x7f) - 64;
		// Base-16 exponent with an excess of 64: 0x41100000 has fraction 0.0625 and exponent 1,
		// giving 1.0.
		double value = mantissa / 16777216.0 * Math.pow(16, exponent);
		return (float)(bits < 0 ? -value : value);
	}
	
	/**
	*	Copies the file to target, writing in each trace header at given byte position the 4-byte number start + index * step.
	*/
	public void write(String target, int position, int start, int step) throws Exception
	{
		int size = header.traceBytes;
		// At least 3600 bytes, so both file headers fit in the one buffer.
		ByteBuffer buffer = BufferFactory.allocate(1, Math.max(size, 3600));
		buffer.order(header.byteOrder);
		RandomAccessFile in = new RandomAccessFile(path, "r");
		RandomAccessFile out = new RandomAccessFile(target, "rw");
		try
		{
			// An existing target file is truncated before copying.
			out.setLength(0);
			in.readFully(buffer.array(), 0, 3600);
			out.write(buffer.array(), 0, 3600);
			for (int i = 0; i < traceCount; i++)
			{
				in.readFully(buffer.array(), 0, size);
				// Overwrites 4 bytes at the zero-based header position, in the header's byte
				// order; start 100 and step 2 stamp 100, 102, 104 and so on.
				buffer.putInt(position, start + i * step);
				out.write(buffer.array(), 0, size);
			}
		}
		finally
		{
			in.close();
			out.close();
		}
	}
}
