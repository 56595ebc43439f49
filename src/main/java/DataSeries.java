/*
 * Holds a set of points, each two int indices plus two floats, with a start and end time, and
 * moves them between a column table, four parallel arrays and a binary file. The file form is a
 * signature int 876332, a version int, start and end doubles, a point count, then the points at 16
 * bytes each. Version 1000 files are read row by row into the table and copied to the arrays by
 * loadFromTable; version 1001 files are read in one block straight into the arrays. save writes
 * only version 1001, from the arrays.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class DataSeries
{
    public double startTime;
    public double endTime;

    public int sampleCount;
    public int flags;

    /**
     * Staging table for points; set to null once its rows are copied into the arrays, and
     * discarded on version 1001 reads.
     */
    protected DataTable table;
    /**
     * Column indices returned by addColumn, added in the order x, y, z, w; table access goes
     * through these rather than fixed numbers.
     */
    protected int xColumn, yColumn, zColumn, wColumn;

    /**
     * Number of points in the arrays; entry i of all four arrays together is one point.
     */
    public int count;
    public int[] xIndices, yIndices;
    public float amplitudes[], weights[];
    final SampleGrid owner;
    /**
     * String constants filled once by the static block, used as column names and exception
     * messages.
     */
    private static final String[] strings;

    static
    {
        // String constants, decoded by XOR with a repeating five-character key
        String[] encoded= { "", "", "", "", "", "" };
        int[] key= { 30, 93, 77, 79, 16 };

        strings= new String[encoded.length];
        for(int i= 0; i<encoded.length; i++)
        {
            char[] chars= encoded[i].toCharArray();
            for(int j= 0; j<chars.length; j++)
                chars[j]= (char) (chars[j] ^ key[j % 5]);
            strings[i]= new String(chars).intern();
        }
    }

    //Class Constructor
    public DataSeries(SampleGrid owner, double t0, double t1)
    {
        this.owner= owner;
        table= new DataTable2();
        this.count= 0;

        try
        {
            table= new DataTable2();

            this.startTime= t0;
            this.endTime= t1;

            xColumn= table.addColumn(strings[1], DataType.Int);
            yColumn= table.addColumn(strings[0], DataType.Int);
            zColumn= table.addColumn(strings[3], DataType.Float);
            wColumn= table.addColumn(strings[2], DataType.Float);
        }
        catch(Exception e)
        {
            // Errors while building the table are logged and not rethrown, leaving a series with
            // zero points.
            ErrorLogger.log(e);
        }
    }

    public DataSeries(SampleGrid grid, RandomAccessFile file) throws Exception
    {
        int flag= LoopState.counter;
        this.owner= grid;
        int version, signature;
        table= new DataTable2();
        this.count= 0;

        try
        {
            // A wrong first int rejects the stream before any point is read.
            signature= file.readInt();

            if(signature!= 876332) throw new Exception(strings[4]);

            //Read version.
            version= file.readInt();

            //Link columns
            xColumn= table.addColumn(strings[1], DataType.Int);
            yColumn= table.addColumn(strings[0], DataType.Int);
            zColumn= table.addColumn(strings[3], DataType.Float);
            wColumn= table.addColumn(strings[2], DataType.Float);

            if(version==1000)
            {
                //Read version 1000 is table based
                startTime= file.readDouble();
                endTime= file.readDouble();

                //Read point count
                count= file.readInt();

                //Read points
                for(int i=0; i<count; i++)
                {
                    int row= table.addRow();

                    table.setInt(row, xColumn, file.readInt());
                    table.setInt(row, yColumn, file.readInt());
                    table.setFloat(row, zColumn, file.readFloat());
                    table.setFloat(row, wColumn, file.readFloat());

                    if(flag!=0) break;
                }

                //Load to buffers
                loadFromTable();
            }
            else if(version==1001) //Version 1001 is buffer based
            {
                //Read information
                this.table= null;
                startTime= file.readDouble();
                endTime= file.readDouble();

                //Read point count
                count= file.readInt();

                //Each point occupies 16 bytes in the remaining file data
                long remaining= file.length()- file.getFilePointer();
                // The count is checked against the bytes left before allocating, so a negative or
                // inflated count fails instead of making huge arrays; e.g. 40 bytes left allows at
                // most 2 points, so a count of 3 throws.
                if(count<0 || count>remaining/16) throw new Exception(strings[5]);

                xIndices= new int[count];
                yIndices= new int[count];
                amplitudes= new float[count];
                weights= new float[count];

                //Read buffer
                int size= 16*count;

                // The whole point block is read at once into the buffer's backing array, then
                // decoded in write order: x, y, amplitude, weight.
                ByteBuffer bb= BufferFactory.allocate(0, size);
                file.read(bb.array(), 0, size);

                //Read points
                for(int i=0; i<count; i++)
                {
                    xIndices[i]= bb.getInt();
                    yIndices[i]= bb.getInt();
                    amplitudes[i]= bb.getFloat();
                    weights[i]= bb.getFloat();

                    if(flag!=0) break;
                }
            }
            else throw new Exception(strings[5]);

            if(flag!=0) throw new Exception(strings[5]);

            if(AppContext2.trackLoads) LoopState.counter++;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            // Read failures are logged and rethrown, so the caller gets no partly read series.
            throw e;
        }
    }

    // Loads points from the table to buffers.
    public void loadFromTable()
    {
        int flag= LoopState.counter;
        int i;

        try
        {
            // Returns at once when there is no table, as after a version 1001 read or a previous
            // call.
            if(table==null) return;

            count= table.getRowCount();

            if(count<0) return;

            xIndices= new int[count];
            yIndices= new int[count];
            amplitudes= new float[count];
            weights= new float[count];

            for(i=0; i<count; i++)
            {
                xIndices[i]= table.getInt(i, xColumn);
                yIndices[i]= table.getInt(i, yColumn);
                amplitudes[i]= table.getFloat(i, zColumn);
                weights[i]= table.getFloat(i, wColumn);

                if(flag!=0) break;
            }

            // Dropping the table makes the arrays the only copy and turns later calls into no-ops.
            this.table= null;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    //Saves to disk in a buffer file
    public void save(RandomAccessFile file) throws Exception
    {
        int flag= LoopState.counter;
        int i, size;

        try
        {
            // A series with no points writes nothing, not even the signature.
            if(this.count<1) return;

            int signature= 876332, version= 1001;
            ByteBuffer bb;

            //Write signature
            file.writeInt(signature);
            file.writeInt(version);

            if(version==1001)
            {
                file.writeDouble(startTime);
                file.writeDouble(endTime);

                //Allocate buffer
                size= 16*count;

                // One buffer holds all points, 16 bytes each, e.g. 3 points make 48 bytes, and is
                // written in a single call after the count.
                bb= BufferFactory.allocate(0, size);

                file.writeInt(count);
                for(i=0; i<count; i++)
                {
                    bb.putInt(xIndices[i]);
                    bb.putInt(yIndices[i]);
                    bb.putFloat(amplitudes[i]);
                    bb.putFloat(weights[i]);

                    if(flag!=0) break;
                }

                file.write(bb.array(), 0, size);
            }
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }
}
