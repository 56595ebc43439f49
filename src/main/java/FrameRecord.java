/*
 * Packs one row into a fixed-size binary record. setHeader copies the keys and rounds each column
 * value to a clamped 16-bit integer, and write stores the record at an absolute offset of a
 * ByteBuffer.
 */
import java.nio.ByteBuffer;

/**
 * One row of the external sort as a fixed-size record: key, sub key, row index in a 40-byte header, then the row's
 * attributes as 16-bit values.
 */
public class FrameRecord
{
    /**
     * Only bytes 0 to 11 of the header are written; bytes 12 to 39 keep whatever the buffer
     * already held.
     */
    public static final int HEADER_SIZE = 40;

    public int key;
    public int subKey;
    public int rowIndex;
    public short[] attributes;

    public FrameRecord(int columnCount)
    {
        attributes = new short[columnCount];
    }

    public void setHeader(int key, int subKey, int rowIndex, CellWriter values) throws Exception
    {
        this.key = key;
        this.subKey = subKey;
        this.rowIndex = rowIndex;
        for (int i = 0; i < attributes.length; ++i)
        {
            double v;
            try
            {
                v = values.getDouble(i);
            }
            catch (Exception e)
            {
                v = 0;
            }
            // Rounded, then clamped: 40000.6 becomes 32767, -2.5 rounds to -2, and a column that
            // throws is stored as 0.
            attributes[i] = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
        }
    }

    /**
     * Absolute puts leave the buffer's position alone; a record spans 40 + 2 × columns bytes, e.g.
     * 46 for three columns, in the buffer's byte order.
     */
    public void write(ByteBuffer buffer, int offset)
    {
        buffer.putInt(offset, key);
        buffer.putInt(offset + 4, subKey);
        buffer.putInt(offset + 8, rowIndex);
        for (int i = 0; i < attributes.length; ++i)
            buffer.putShort(offset + HEADER_SIZE + 2 * i, attributes[i]);
    }
}
