/*
 * Produces a SEG-Y file in two steps that must run in order. writeHeader resolves the path,
 * truncates the file and writes the 3600-byte file header. Then each write call reopens the file
 * and appends one trace per row. Header fields come from the row's values through the columns
 * layout, and samples from the row's sample data.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Writes data sets as a SEG-Y trace file (IEEE float, big-endian): each row is a trace of length samples, step
 * apart (ms), whose header fields are placed where the columns layout says. The file is name, in the open
 * project's folder unless name is a whole path.
 */
public class TableWriter
{
    public String name = "";
    public float step;
    public int length;
    public Data columns = new Data();

    protected File file;

    // starts the file: empty text header and the binary header
    public void writeHeader() throws Exception
    {
        file = new File(name);
        // A relative name is taken relative to the open project's folder.
        if (!file.isAbsolute())
            file = new File(LauncherWidget.projectFolder(), name);
        ByteBuffer b = ByteBuffer.allocate(3600);
        // The step is in ms and the header holds microseconds, so 2 ms becomes 2000, rounded.
        b.putShort(3200 + BinaryHeaderField.SampleIntervalMicro.ByteOffset, (short)Math.round(step * 1000));
        b.putShort(3200 + BinaryHeaderField.SamplesPerTrace.ByteOffset, (short)length);
        b.putShort(3200 + BinaryHeaderField.FormatCode.ByteOffset, (short)SegyFormat.IEEE_FLOAT.Code);
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try
        {
            out.setLength(0);
            out.write(b.array());
        }
        finally
        {
            out.close();
        }
    }

    // appends the rows of the data set as traces
    public void write(DataSet data) throws Exception
    {
        // Links each layout column to a value index in this data set; a negative key makes the
        // loop below skip the column.
        columns.configure(data.getSchema());
        ByteBuffer trace = ByteBuffer.allocate(240 + 4 * length);
        float[] samples = new float[length];
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try
        {
            // Appends after what earlier calls wrote, so several data sets end up in one file.
            out.seek(out.length());
            for (int r = 0; r < data.getRowCount(); ++r)
            {
                DataRow row = data.getRow(r);
                java.util.Arrays.fill(trace.array(), (byte)0);
                for (int i = 0; i < columns.columns.size(); ++i)
                {
                    HeaderField c = columns.columns.get(i);
                    // Skips fields the data set does not supply, and fields whose bytes would run
                    // past the 240-byte trace header; for example, an Int at 238 would end at 242.
                    if (columns.keys[i] < 0 || c.lineNumber < 0 || c.lineNumber + Data.sizeOf(c.dataType) > 240)
                        continue;
                    double v = row.getValues().getDouble(columns.keys[i]);
                    if (c.dataType == DataType.Short)
                        trace.putShort(c.lineNumber, (short)Math.round(v));
                    else if (c.dataType == DataType.Float)
                        trace.putFloat(c.lineNumber, (float)v);
                    else
                        trace.putInt(c.lineNumber, (int)Math.round(v));
                }
                // Written after the layout fields, so these two always win over a column placed on
                // them.
                trace.putShort(114, (short)length);
                trace.putShort(116, (short)Math.round(step * 1000));
                // Cleared so a row with fewer samples is padded with zeros, not with the previous
                // trace's values.
                java.util.Arrays.fill(samples, 0f);
                row.getSamples().copyTo(samples);
                for (int k = 0; k < length; ++k)
                    trace.putFloat(240 + 4 * k, samples[k]);
                out.write(trace.array());
            }
        }
        finally
        {
            out.close();
        }
    }
}
