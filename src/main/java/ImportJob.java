/*
 * run reads the parameters by position, creates the project folder and builds a header table with
 * a File column plus one column per header field. For each input file it opens the file, writes
 * the SEG-Y file headers from the first file only, and copyTraces appends every kept trace as a
 * 240-byte header plus count floats, adding one table row per trace. headers.bin is saved only
 * after all traces are written. cancelled is checked between files and traces. On failure, failed
 * and errorMessage are set and run returns false.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.List;

// Imports trace files into a new project folder: the traces as one SEG-Y file (IEEE float, big-endian) and their headers as a table.
public class ImportJob extends Task
{
	public static final String TRACE_FILE = "traces.sgy";
	public static final String HEADER_FILE = "headers.bin";

	// base folder, project name, sample format, header value type, options, input paths: in this order
	public JobParameters params = new JobParameters();

	/**
	 * Applied to each trace before the filter and gain; readParams takes one from params only
	 * while this is null.
	 */
	public TraceProcessor processor;
	public boolean filterEnabled;
	public float filterValue, filterWidth;
	public boolean reorderEnabled;
	/**
	 * With reordering on, header bytes 0–3 get reorderStart + written·reorderStep: start 1 and
	 * step 2 give 1, 3, 5.
	 */
	public int reorderStep = 1, reorderStart = 1;
	// first range on the field record number, second on the trace (channel) number
	public boolean firstRangeEnabled, secondRangeEnabled;
	public float firstRangeMin, firstRangeMax, secondRangeMin, secondRangeMax;
	// gain ramp
	public boolean correctionEnabled;
	public float correctionStart = 1, correctionEnd = 1;
	public int correctionStep = 1;

	protected String baseDir = "", projectName = "", format = "", dataType = "";
	protected List<?> inputPaths;
	// the header fields that headers.bin gets: the options list set before the input paths, else AudioFile's fields
	protected List<HeaderField> fields;
	/**
	 * Counts traces written in this run across all input files, so reordered numbers continue from
	 * one file to the next.
	 */
	protected int written;

	public ImportJob()
	{
		cancellable = true;
	}

	// a job importing the given trace files into a new project under the base folder, in the input's format
	public static ImportJob forFiles(String projectName, List<String> paths)
	{
		ImportJob im = new ImportJob();
		im.params.set("baseDir", AppContext.getBaseDir());
		im.params.set("projectName", projectName);
		im.params.set("format", "");
		im.params.set("dataType", "");
		im.params.set("inputFiles", paths);
		return im;
	}

	// a plain folder name that no project under the base folder has yet
	public static boolean isNewProjectName(String name)
	{
		// Rejects an empty name, any name with a directory part ("a/b" has getName "b"), and a
		// folder that already exists.
		return name.length() >= 1 && name.equals(new File(name).getName()) && !FileUtils.exists(AppContext.getBaseDir() + name);
	}

	// the parameters by their place: the strings in order, the last list as the input paths, a list before it as the header fields, anything else as options
	@SuppressWarnings("unchecked")
	protected void readParams()
	{
		// Takes up to four strings in order; extra strings are ignored and missing ones stay "".
		String[] texts = { "", "", "", "" };
		int n = 0;
		for (Object v : params.getValues())
		{
			if (v instanceof String && n < texts.length)
				texts[n++] = (String)v;
			else if (v instanceof List)
			{
				// Each list found shifts the previous one into fields, so with two lists the first
				// becomes the fields and the last the input paths.
				fields = (List<HeaderField>)inputPaths;
				inputPaths = (List<?>)v;
			}
			else if (v instanceof TraceProcessor && processor == null)
				processor = (TraceProcessor)v;
		}
		baseDir = texts[0];
		// a project is a folder directly under the base folder
		projectName = new File(texts[1]).getName();
		format = texts[2];
		dataType = texts[3];
	}

	public String getProjectPath()
	{
		return new File(baseDir, projectName).getPath();
	}

	@Override
	public boolean run(TaskProgressListener listener)
	{
		try
		{
			readParams();
			if (projectName.length() < 1 || inputPaths == null || inputPaths.size() < 1)
				throw new Exception("No project name or input files");
			File dir = new File(baseDir, projectName);
			dir.mkdirs();
			listener.setTitle(projectName);
			DataTable2 table = new DataTable2();
			table.setName(projectName);
			DataType valueType = DataType.typeFromDescription(dataType);
			// Text and boolean types are stored as Int, since headers are read as numbers.
			if (valueType == DataType.Text || valueType == DataType.Bool)
				valueType = DataType.Int;
			if (fields == null)
				fields = new StateModel().layout.columns;
			// Column 0 holds the source file's label, so field k lands in column k+1, as
			// copyTraces writes it.
			int fileColumn = table.addColumn("File", DataType.Text);
			for (HeaderField c : fields)
				table.addColumn(c.name, valueType);
			RandomAccessFile out = new RandomAccessFile(new File(dir, TRACE_FILE), "rw");
			written = 0;
			try
			{
				// Truncates any existing trace file before writing.
				out.setLength(0);
				for (int i = 0; i < inputPaths.size() && !cancelled; i++)
				{
					String path = inputPaths.get(i).toString();
					listener.setStatus(path);
					AudioFile f = new AudioFile();
					f.open(path);
					if (!f.isValid())
						throw new Exception("Not a trace file: " + path);
					// Only the first file's headers start the output; later files add traces only.
					if (i == 0)
						writeFileHeaders(out, f);
					copyTraces(f, out, table, fileColumn, listener, i, inputPaths.size());
				}
			}
			finally
			{
				// Closed even on failure; headers.bin is then not written, because the exception
				// skips past it.
				out.close();
			}
			table.saveBinary(new File(dir, HEADER_FILE).getPath());
			listener.setProgress(100);
			// A cancelled run returns false without setting failed.
			return !cancelled;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			failed = true;
			errorMessage = e.getMessage();
			return false;
		}
	}

	// text header of the first file, binary header with its sample count and interval, format 5
	protected void writeFileHeaders(RandomAccessFile out, AudioFile f) throws Exception
	{
		// The first 3200 bytes of the input are copied unchanged as the text header.
		byte[] text = new byte[3200];
		RandomAccessFile in = new RandomAccessFile(f.getPath(), "r");
		in.readFully(text);
		in.close();
		out.write(text);
		// A new ByteBuffer is big-endian and zero-filled, so only the interval, sample count and
		// format code are set.
		ByteBuffer b = ByteBuffer.allocate(400);
		// Milliseconds to microseconds: 2 ms becomes 2000.
		b.putShort(BinaryHeaderField.SampleIntervalMicro.ByteOffset, (short)Math.round(f.getBinaryHeader().sampleIntervalMs * 1000));
		b.putShort(BinaryHeaderField.SamplesPerTrace.ByteOffset, (short)f.getSamplesPerTrace());
		b.putShort(BinaryHeaderField.FormatCode.ByteOffset, (short)SegyFormat.IEEE_FLOAT.Code);
		out.write(b.array());
	}

	protected void copyTraces(AudioFile f, RandomAccessFile out, DataTable2 table, int fileColumn, TaskProgressListener listener, int fileIndex, int fileCount) throws Exception
	{
		BinaryHeaderModel h = f.getBinaryHeader();
		SegyFormat sampleFormat = h.format;
		// The format parameter overrides the input's format only when the names match and the
		// bytes per sample equal the input's.
		for (SegyFormat sf : SegyFormat.values())
			if (sf != SegyFormat.INVALID && sf.name().equals(format) && sf.BytesPerSample == h.bytesPerSample)
				sampleFormat = sf;
		// all traces of the project have the sample count of its first file
		int count = (out.length() > 3600 ? readShortAt(out, 3220) : f.getSamplesPerTrace());
		float[] samples = new float[f.getSamplesPerTrace()];
		float[] outSamples = new float[count];
		ByteBuffer in = ByteBuffer.allocate(f.getRecordSize()).order(h.byteOrder);
		// 240 header bytes plus 4 bytes per float sample.
		ByteBuffer trace = ByteBuffer.allocate(240 + 4 * count);
		RandomAccessFile r = new RandomAccessFile(f.getPath(), "r");
		try
		{
			// Traces start after the 3600 bytes of file headers; each record has the size
			// AudioFile reports.
			r.seek(3600);
			for (int t = 0; t < f.getLength() && !cancelled; t++)
			{
				r.readFully(in.array());
				// Range checks read bytes 8 and 12 in the input's byte order, and skipped traces
				// do not advance written.
				if (firstRangeEnabled && !inRange(in.getInt(8), firstRangeMin, firstRangeMax))
					continue;
				if (secondRangeEnabled && !inRange(in.getInt(12), secondRangeMin, secondRangeMax))
					continue;
				// Cleared so that nothing from the previous trace remains.
				java.util.Arrays.fill(trace.array(), (byte)0);
				// The whole 240-byte header is copied only when the byte orders match. Otherwise
				// only AudioFile's listed fields below are carried over, read in input order and
				// written big-endian.
				if (h.byteOrder == trace.order())
					trace.put(0, in.array(), 0, 240);
				for (int k = 0; k < AudioFile.FIELD_NAMES.length; k++)
				{
					int at = AudioFile.FIELD_OFFSETS[k];
					if (AudioFile.FIELD_SIZES[k] == 2)
						trace.putShort(at, in.getShort(at));
					else
						trace.putInt(at, in.getInt(at));
				}
				if (reorderEnabled)
					trace.putInt(0, reorderStart + written * reorderStep);
				// Bytes 114 and 116 get this project's sample count and the interval in
				// microseconds.
				trace.putShort(114, (short)count);
				trace.putShort(116, (short)Math.round(h.sampleIntervalMs * 1000));
				adjustHeader(trace);
				AudioFile.decodeSamples(in, 240, sampleFormat, samples);
				java.util.Arrays.fill(outSamples, 0f);
				// Truncated or zero-padded to count: an input of 1500 samples with count 1000
				// keeps the first 1000, and 800 samples leaves the last 200 at zero.
				System.arraycopy(samples, 0, outSamples, 0, Math.min(count, samples.length));
				if (processor != null)
					processor.process(outSamples);
				if (filterEnabled)
					new TraceProcessor().filter(outSamples, h.sampleIntervalMs, filterValue, filterWidth);
				if (correctionEnabled)
					new TraceProcessor().gain(outSamples, correctionStart, correctionEnd, correctionStep);
				for (int i = 0; i < count; i++)
					trace.putFloat(240 + 4 * i, outSamples[i]);
				out.write(trace.array());
				int row = table.addRow();
				table.setText(row, fileColumn, f.getLabel());
				for (int k = 0; k < fields.size(); k++)
				{
					HeaderField c = fields.get(k);
					// Values are read at the field's byte offset, lineNumber, from the big-endian
					// trace for written fields, else from the input in its own order.
					ByteBuffer b = isWritten(c) ? trace : in;
					if (c.dataType == DataType.Float || c.dataType == DataType.FloatIBM)
						table.setDouble(row, k + 1, c.dataType == DataType.Float ? b.getFloat(c.lineNumber) : AudioFile.ibmToFloat(b.getInt(c.lineNumber)));
					else
						table.setInt(row, k + 1, c.dataType == DataType.Short ? b.getShort(c.lineNumber) : b.getInt(c.lineNumber));
				}
				++written;
				// Progress is reported every 500 traces. For file 1 of 4, at trace 500 of 1000, it
				// is 100·(1+0.5)/4 = 37.5.
				if (t % 500 == 0)
					listener.setProgress(100.0 * (fileIndex + (double)t / f.getLength()) / fileCount);
			}
		}
		finally
		{
			r.close();
		}
	}

	// a field of AudioFile's table is read from the written header (with the job's own values), any other from the input's header
	protected static boolean isWritten(HeaderField c)
	{
		for (int k = 0; k < AudioFile.FIELD_NAMES.length; k++)
			if (AudioFile.FIELD_OFFSETS[k] == c.lineNumber && AudioFile.FIELD_SIZES[k] == Data.sizeOf(c.dataType))
				return true;
		return false;
	}

	// a hook for the header of each written trace (big-endian)
	protected void adjustHeader(ByteBuffer trace)
	{
	}

	protected static boolean inRange(int value, float min, float max)
	{
		// Both bounds are inclusive.
		return value >= min && value <= max;
	}

	protected static int readShortAt(RandomAccessFile r, long position) throws Exception
	{
		// The file pointer is restored, so later writes still append at the end.
		long at = r.getFilePointer();
		r.seek(position);
		int v = r.readShort();
		r.seek(at);
		return v;
	}
}
