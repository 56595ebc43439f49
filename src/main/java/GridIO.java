/*
 * Stores a DataSet as a big-endian binary grid: a 16-byte header of row count, band count, no-data
 * value and scale, then bandCount floats per row. write pads short rows with the no-data value.
 * read trims trailing no-data values again and gives every row the scale as its sample interval.
 */
import java.io.RandomAccessFile;

/**
 * Writes and reads the grids of a transect: one row of band values per trace of a data set
 * (int rows, int bands, float no-data value, float scale, then the values).
 */
public class GridIO
{
    public void write(String path, DataSet data, float noDataValue, float scale, int bandCount) throws Exception
    {
        RandomAccessFile out = new RandomAccessFile(path, "rw");
        try
        {
            // Truncates an existing file so no tail of an older, longer grid remains.
            out.setLength(0);
            out.writeInt(data.getRowCount());
            out.writeInt(bandCount);
            out.writeFloat(noDataValue);
            out.writeFloat(scale);
            float[] v = new float[bandCount];
            // ByteBuffer defaults to big-endian, matching the byte order of RandomAccessFile's
            // writeInt and writeFloat.
            java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(4 * bandCount);
            for (int i = 0; i < data.getRowCount(); ++i)
            {
                // Band positions that the row's samples don't fill keep the no-data value.
                java.util.Arrays.fill(v, noDataValue);
                data.getRow(i).getSamples().copyTo(v);
                for (int k = 0; k < bandCount; ++k)
                    b.putFloat(4 * k, v[k]);
                out.write(b.array());
            }
        }
        finally
        {
            out.close();
        }
    }

    public DataSet read(String path) throws Exception
    {
        DataSet data = new DataSet();
        RandomAccessFile in = new RandomAccessFile(path, "r");
        try
        {
            int rows = in.readInt(), bands = in.readInt();
            float noDataValue = in.readFloat();
            float scale = in.readFloat();
            java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(4 * bands);
            float[] v = new float[bands];
            for (int i = 0; i < rows; ++i)
            {
                in.readFully(b.array());
                for (int k = 0; k < bands; ++k)
                    v[k] = b.getFloat(4 * k);
                int count = bands;
                // Only trailing no-data values are dropped: with 4 bands, [1, 2, ND, ND] keeps 2
                // samples while [1, ND, 2, ND] keeps 3; Float.compare also lets a NaN no-data
                // value match.
                while (count > 0 && Float.compare(v[count - 1], noDataValue) == 0)
                    --count;
                Samples s = data.addRow().getSamples();
                s.setSamples(v, count);
                s.setSampleInterval(scale);
            }
        }
        finally
        {
            in.close();
        }
        return data;
    }
}
