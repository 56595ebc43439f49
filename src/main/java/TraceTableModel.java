/*
 * Backs a table of raw trace samples. load skips a 3600-byte prefix, seeks to the trace offset and
 * reads up to TRACES whole records into one byte buffer in the given byte order. Column 0 numbers
 * the rows, and each other column is one trace whose cells decode the bytes after its 240-byte
 * header as short, int, float or IBM float. setDataType and load both fire a structure change, so
 * the table rebuilds its columns.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.table.AbstractTableModel;

/**
*	The traces that a TraceDataPanel shows: one column a trace, one row a value of its sample bytes,
*	read in the chosen number format.
*/
public class TraceTableModel extends AbstractTableModel
{
	// traces per view
	public static final int TRACES = 8;
	
	protected final TraceDataPanel owner;
	
	protected DataType dataType = DataType.Int;
	
	// trace records as read, header included
	protected ByteBuffer records = ByteBuffer.allocate(0);
	
	protected int recordSize = 0;
	
	protected int traceCount = 0;
	
	protected int firstTrace = 0;
	
	public TraceTableModel(TraceDataPanel owner)
	{
		this.owner = owner;
	}
	
	public void setDataType(DataType type)
	{
		dataType = type;
		fireTableStructureChanged();
	}
	
	protected int valueSize()
	{
		return dataType == DataType.Short ? 2 : 4;
	}
	
	/**
	*	Reads up to TRACES traces of given samples each, starting at trace offset (0-based).
	*/
	public void load(String path, int offset, ByteOrder order, int samples) throws Exception
	{
		// The record size comes from the owner's data source when that reports more than the
		// 240-byte header; otherwise it is 240 plus four bytes a sample.
		recordSize = (owner != null && owner.dataSource != null && owner.dataSource.getRecordSize() > 240)
			? owner.dataSource.getRecordSize() : 240 + 4 * samples;
		firstTrace = Math.max(offset, 0);
		RandomAccessFile r = new RandomAccessFile(path, "r");
		try
		{
			long start = 3600L + (long)firstTrace * recordSize;
			long available = Math.max(r.length() - start, 0);
			// The count is cut to whole records that fit: three records' worth left gives 3, and
			// an offset past the end gives 0 and an empty buffer.
			traceCount = (int)Math.min(TRACES, available / recordSize);
			byte[] bytes = new byte[traceCount * recordSize];
			r.seek(start);
			r.readFully(bytes);
			records = ByteBuffer.wrap(bytes).order(order);
		}
		finally
		{
			r.close();
		}
		fireTableStructureChanged();
	}
	
	/**
	*	The 240-byte headers of the shown traces, one after the other.
	*/
	public byte[] getBytes()
	{
		byte[] headers = new byte[traceCount * 240];
		for (int i = 0; i < traceCount; i++)
		{
			System.arraycopy(records.array(), i * recordSize, headers, i * 240, 240);
		}
		return headers;
	}
	
	@Override
	public int getRowCount()
	{
		// Rows are the values one record holds: a 1240-byte record with 4-byte values gives (1240
		// - 240) / 4 = 250 rows.
		return traceCount < 1 ? 0 : (recordSize - 240) / valueSize();
	}
	
	@Override
	public int getColumnCount()
	{
		return traceCount + 1;
	}
	
	@Override
	public String getColumnName(int column)
	{
		// Headers are 1-based trace numbers: with firstTrace at 10, column 1 is headed 11.
		return column == 0 ? "#" : Integer.toString(firstTrace + column);
	}
	
	@Override
	public Object getValueAt(int row, int column)
	{
		if (column == 0) { return row + 1; }
		int at = (column - 1) * recordSize + 240 + row * valueSize();
		switch (dataType)
		{
		case Short: return records.getShort(at);
		case Float: return records.getFloat(at);
		case FloatIBM: return AudioFile.ibmToFloat(records.getInt(at));
		default: return records.getInt(at);
		}
	}
}
