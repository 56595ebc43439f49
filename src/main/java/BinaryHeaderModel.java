import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.table.AbstractTableModel;

public class BinaryHeaderModel extends AbstractTableModel
{
	// headers content
	public ByteBuffer buffer = ByteBuffer.allocate(400);
	
	// byte order in buffer
	public ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
	
	// bytes per sample
	public int bytesPerSample = 0;
	
	// bytes per trace
	public int traceBytes = 0;
	
	// number format
	public SegyFormat format = SegyFormat.INVALID;
	
	// variables for calculating number of traces in one file
	// samples per trace
	public int samplesPerTrace = 0;
	
	// sampling interval in milliseconds
	public float sampleIntervalMs = 4f;
		
	/**
	*	Copies input values in model.
	*/
	public void load(byte[] values)
	{
		try
		{
			// reset format value
			format = SegyFormat.INVALID;
			
			// if values are null
			if (values == null) { return; }
			
			// configure buffer
			if (values.length != 400) { return; }
			
			// copy values in buffer
			buffer.rewind();
			
			buffer.put(values);
			
			// try little endian byte order first
			byteOrder = ByteOrder.LITTLE_ENDIAN;
			buffer.order(byteOrder);
			
			// get format
			format = SegyFormat.getFormat(readField(BinaryHeaderField.FormatCode));
			
			// if format is not supported, try big endian byte order
			if (format == SegyFormat.INVALID)
			{
				byteOrder = ByteOrder.BIG_ENDIAN;
				buffer.order(byteOrder);
				
				format = SegyFormat.getFormat(readField(BinaryHeaderField.FormatCode));
			}
			
			if (format == SegyFormat.INVALID)
			{
				System.out.println(strings[4]);
				return;
			}
			
			// get number of samples per trace
			samplesPerTrace = readField(BinaryHeaderField.SamplesPerTrace);
			
			// get bytes per sample
			bytesPerSample = format.BytesPerSample;
			
			// get bytes per trace
			traceBytes = 240 + bytesPerSample * samplesPerTrace;
			
			// get sample interval
			sampleIntervalMs = 0.001f * readField(BinaryHeaderField.SampleIntervalMicro);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	public void refreshSamplesPerTrace()
	{
		try
		{
			// get number of samples per trace
			samplesPerTrace = readField(BinaryHeaderField.SamplesPerTrace);
			
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	public boolean isValid() { return (format != SegyFormat.INVALID); }
	
	/**
	*	Reads field value from SGY file header.
	**/
	public int readField(BinaryHeaderField meta)
	{
		try
		{
			if (meta.ByteCount == 2) { return (int)buffer.getShort(meta.ByteOffset); }
			else{ return buffer.getInt(meta.ByteOffset); }
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			
			return -999999;
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public String getColumnName(int col)
	{
		try
		{
			if (col == 0) { return strings[0]; }
			else{
				if (col == 1) { return strings[3]; }
				else{
					if (col == 2) { return strings[1]; }
					else{ return strings[2]; }
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			
			return strings[2];
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public int getRowCount() { return BinaryHeaderField.values().length; }
	
	/** {@inheritDoc} */
	@Override
	public int getColumnCount() { return 3; }

	
	/** {@inheritDoc} */
	@Override
	public Object getValueAt(int row, int column)
	{
		try
		{
			if (column == 0) { return BinaryHeaderField.values()[row]; }
			else{
				if (column == 1) { return Integer.toString(readField(BinaryHeaderField.values()[row])); }
				else{
					if (column == 2)
					{
						int start = BinaryHeaderField.values()[row].ByteOffset + 1;
						int end = BinaryHeaderField.values()[row].ByteOffset + BinaryHeaderField.values()[row].ByteCount;
						return Integer.toString(start) + strings[5] + Integer.toString(end);
					}
					else{ return strings[2]; }
				}
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			
			return strings[2];
		}
	}

	private static final String[] strings;
	
	// decodes string table
	static
	{
		String[] strs = new String[6];
		int i = 0;
		String tmp = "";
		int id = -1;
		
		decode:
		while (true)
		{
			char[] cs;
			
			switch (id)
			{
			case 0:
				strs[i] = tmp;
				i = 2;
				tmp = "";
				id = 1;
				break;
			case 1:
				strs[i] = tmp;
				i = 3;
				tmp = "";
				id = 2;
				break;
			case 2:
				strs[i] = tmp;
				i = 4;
				tmp = "";
				id = 3;
				break;
			case 3:
				strs[i] = tmp;
				i = 5;
				tmp = "";
				id = 4;
				break;
			case 4:
				strs[i] = tmp;
				strings = strs;
				break decode;
			case -1:
			default:
				strs[i] = tmp;
				i = 1;
				tmp = "";
				id = 0;
				break;
			}
		
			cs = tmp.toCharArray();
			
			for (int c = 0, count = cs.length; c < count; c++)
			{
				cs[c] ^= ((c % 5) == 0) ? 17
					: ((c % 5) == 1) ? 22
					: ((c % 5) == 2) ? 31
					: ((c % 5) == 3) ? 67
					: 45;
			}
			
			tmp = new String(cs).intern();
		}
	}
	

}
