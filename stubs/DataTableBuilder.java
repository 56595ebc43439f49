import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// STAND-IN for a JavaSeis reader (no package on Maven Central reads the format): reads a JavaSeis
// dataset folder for real, but only what the viewer shows. FileProperties.xml gives the axes, the
// sample format (FLOAT or INT32/INT16), the byte order and the header length; TraceFile0, TraceFile1, ...
// (with the extent size from TraceFile.xml, else the files one after the other) hold the frames of
// AxisLengths[1] traces of AxisLengths[0] samples; TraceMap, if there, holds each frame's live trace count.
// Compressed trace formats are not read.
public class DataTableBuilder
{
	protected File folder;
	protected boolean loaded = false;
	protected String traceFormat = "FLOAT";
	protected ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
	protected int headerLength = 0;
	protected ArrayList<String> labels = new ArrayList<String>();
	protected ArrayList<String> units = new ArrayList<String>();
	protected long[] lengths = new long[0];
	protected double[] origins = new double[0];
	protected double[] deltas = new double[0];
	protected LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
	protected ArrayList<String> headerNames = new ArrayList<String>();
	protected DataTable2 tableData = new DataTable2();

	// Reads the dataset's FileProperties.xml; isLoaded tells whether that worked.
	public void load(String path)
	{
		loaded = false;
		labels.clear();
		units.clear();
		properties.clear();
		headerNames.clear();
		lengths = new long[0];
		try
		{
			folder = new File(path);
			File props = new File(folder, "FileProperties.xml");
			if (!props.isFile()) return;
			String xml = new String(java.nio.file.Files.readAllBytes(props.toPath()), "UTF-8");
			Matcher m = Pattern.compile("<par\\s+name=\"([^\"]+)\"\\s+type=\"([^\"]+)\"\\s*>(.*?)</par>", Pattern.DOTALL).matcher(xml);
			String entry = null;
			while (m.find())
			{
				String name = m.group(1), value = m.group(3).trim();
				if (name.equals("label"))
				{
					entry = unquote(value);
					headerNames.add(entry);
					continue;
				}
				if (name.equals("description") || name.equals("format") || name.equals("elementCount") || name.equals("byteOffset"))
					continue;
				properties.put(name, value.replaceAll("\\s+", " "));
			}
			traceFormat = unquote(property("TraceFormat", "FLOAT"));
			byteOrder = unquote(property("ByteOrder", "LITTLE_ENDIAN")).equals("BIG_ENDIAN") ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
			headerLength = Integer.parseInt(property("HeaderLengthBytes", "0"));
			for (String s : split("AxisLabels")) labels.add(unquote(s));
			for (String s : split("AxisUnits")) units.add(unquote(s));
			String[] l = split("AxisLengths");
			lengths = new long[l.length];
			for (int i = 0; i < l.length; i++) lengths[i] = Long.parseLong(l[i]);
			origins = doubles("PhysicalOrigins", lengths.length, 0);
			deltas = doubles("PhysicalDeltas", lengths.length, 1);
			loaded = lengths.length >= 2 && sampleSize() > 0;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public int getDimensionCount()
	{
		return lengths.length;
	}

	public long getAxisLength(int axis)
	{
		return lengths[axis];
	}

	public String getAxisLabel(int axis)
	{
		return axis < labels.size() ? labels.get(axis) : Integer.toString(axis + 1);
	}

	public String getAxisUnit(int axis)
	{
		return axis < units.size() ? units.get(axis) : "";
	}

	public double getOrigin(int axis)
	{
		return origins[axis];
	}

	public double getDelta(int axis)
	{
		return deltas[axis];
	}

	// the name and value of each file property read
	public LinkedHashMap<String, String> getProperties()
	{
		return properties;
	}

	// the trace header fields that the dataset declares
	public ArrayList<String> getHeaderNames()
	{
		return headerNames;
	}

	// Reads the frame at the indices of axes 3, 4 and 5 (a negative index is the first) into the table:
	// one row a sample (its time in the first column), one column a live trace.
	public void select(int i, int j, int k) throws Exception
	{
		tableData = new DataTable2();
		if (!loaded) return;
		int samples = (int)lengths[0];
		int traces = (int)lengths[1];
		long frame = 0;
		int[] index = { i, j, k };
		long stride = 1;
		for (int axis = 2; axis < lengths.length; axis++)
		{
			int at = axis - 2 < 3 ? Math.max(index[axis - 2], 0) : 0;
			frame += Math.min(at, lengths[axis] - 1) * stride;
			stride *= lengths[axis];
		}
		int live = liveTraces(frame, traces);
		long frameBytes = (long)traces * samples * sampleSize();
		byte[] bytes = readVirtual("TraceFile", frame * frameBytes, (int)((long)live * samples * sampleSize()));
		ByteBuffer b = ByteBuffer.wrap(bytes).order(byteOrder);
		int time = tableData.addColumn(getAxisLabel(0), DataType.Double);
		int[] columns = new int[live];
		for (int t = 0; t < live; t++)
			columns[t] = tableData.addColumn(Integer.toString(t + 1), DataType.Float);
		for (int s = 0; s < samples; s++)
		{
			int row = tableData.addRow();
			tableData.setDouble(row, time, origins[0] + s * deltas[0]);
			for (int t = 0; t < live; t++)
			{
				int at = (t * samples + s) * sampleSize();
				float v = traceFormat.equals("INT16") ? b.getShort(at) : traceFormat.equals("INT32") ? b.getInt(at) : b.getFloat(at);
				tableData.setFloat(row, columns[t], v);
			}
		}
	}

	public DataTable getTableData()
	{
		return tableData;
	}

	protected int sampleSize()
	{
		return traceFormat.equals("FLOAT") || traceFormat.equals("INT32") ? 4 : traceFormat.equals("INT16") ? 2 : 0;
	}

	// the live trace count of the frame from TraceMap, else all traces
	protected int liveTraces(long frame, int traces) throws Exception
	{
		File map = new File(folder, "TraceMap");
		if (!map.isFile() || map.length() < (frame + 1) * 4) return traces;
		try (RandomAccessFile r = new RandomAccessFile(map, "r"))
		{
			byte[] b = new byte[4];
			r.seek(frame * 4);
			r.readFully(b);
			return Math.max(0, Math.min(traces, ByteBuffer.wrap(b).order(byteOrder).getInt()));
		}
	}

	// Reads count bytes at position of the virtual file made of the extents name0, name1, ...
	protected byte[] readVirtual(String name, long position, int count) throws Exception
	{
		byte[] out = new byte[count];
		long extentSize = extentSize(name);
		int done = 0;
		long start = 0;
		for (int n = 0; done < count; n++)
		{
			File f = new File(folder, name + n);
			if (!f.isFile()) break;
			long size = extentSize > 0 ? extentSize : f.length();
			long end = start + size;
			if (position + done < end)
			{
				long at = position + done - start;
				int part = (int)Math.min(count - done, size - at);
				try (RandomAccessFile r = new RandomAccessFile(f, "r"))
				{
					if (at < r.length())
					{
						r.seek(at);
						r.read(out, done, (int)Math.min(part, r.length() - at));
					}
				}
				done += part;
			}
			start = end;
		}
		return out;
	}

	protected long extentSize(String name) throws Exception
	{
		File xml = new File(folder, name + ".xml");
		if (!xml.isFile()) return 0;
		Matcher m = Pattern.compile("name=\"VFIO_EXTSIZE\"[^>]*>\\s*(\\d+)").matcher(new String(java.nio.file.Files.readAllBytes(xml.toPath()), "UTF-8"));
		return m.find() ? Long.parseLong(m.group(1)) : 0;
	}

	protected String property(String name, String otherwise)
	{
		String v = properties.get(name);
		return v == null || v.isEmpty() ? otherwise : v;
	}

	protected String[] split(String name)
	{
		String v = properties.get(name);
		return v == null || v.isEmpty() ? new String[0] : v.trim().split("\\s+");
	}

	protected double[] doubles(String name, int n, double otherwise)
	{
		double[] d = new double[n];
		String[] s = split(name);
		for (int i = 0; i < n; i++) d[i] = i < s.length ? Double.parseDouble(s[i]) : otherwise;
		return d;
	}

	protected static String unquote(String s)
	{
		s = s.trim();
		return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1).trim() : s;
	}
}
