/*
 * Stores a column of boolean cells as a growable array indexed by row, and converts between that
 * array and other cell types. Numbers map nonzero to true and read back as 1 or 0, while strings
 * go through Boolean.parseBoolean and Boolean.toString. Each typed setter and getter funnels into
 * setBoolean or getBoolean, and these grow the array through ensureCapacity before touching it.
 * write and read move the column to and from a RandomAccessFile as a fixed header followed by one
 * short per entry. Loops read the static DataTable.stopped once on entry and end early when it was
 * set; failures are logged through ErrorLogger and, outside copy and removeAt, rethrown.
 */
import java.io.RandomAccessFile;
import java.util.Arrays;

public class BoolColumn extends CellWriter
{
    /**
     * Starts with 100 false slots; the named constructors reallocate it, and the no-argument
     * constructor keeps this one.
     */
    protected boolean [] flags = new boolean[100];

    @Override
    public String getTypeLabel()
    {
        return strings[3];
    }

    /**
     * A name of length 0 is rejected with an exception, and a null name fails at name.length()
     * with a NullPointerException; both are logged and rethrown.
     */
    public BoolColumn(String name) throws Exception
    {
        super();

        try
        {
            if (name.length() < 1) throw new Exception(strings[0]);
            this.name = name;
            flags = new boolean[100];
            contentChanged();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Capacity is i + 100 but never below 100, so i = 250 gives 350 slots and i = -40 gives 100.
     * An i near Integer.MAX_VALUE makes i + 100 wrap negative, so Math.max also falls back to 100.
     */
    public BoolColumn(String name, int i) throws Exception
    {
        super();
        try
        {
            if (name.length() < 1) throw new Exception(strings[0]);
            this.name = name;
            flags = new boolean[ Math.max(100, i + 100)];
            contentChanged();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public BoolColumn()
    {
    }

    @Override
    public void setPrecision(int precision)
    {
    }

    // header: magic number, format version, name, entry count, then one short per entry
    @Override
    public void write(java.io.RandomAccessFile stream) throws Exception
    {
        // The stop flag is sampled once, so changes to DataTable.stopped during the call do not
        // affect this loop.
        boolean stopped = DataTable.stopped;

        try
        {
            // The magic number and format version written here are the exact values that read
            // checks before accepting a stream.
            stream.writeInt(92876464);
            stream.writeInt(1000);
            stream.writeUTF(name);
            stream.writeInt( flags.length);
            // Each entry takes two bytes, so 100 flags need a 200-byte buffer; the length written
            // just above lets read size its own buffer.
            int l = 2 * flags.length;
            var bb =    BufferFactory.allocate(0, l);
            for (int i = 0; i != flags.length; ++i)
            {
                try
                {
                    // true is stored as the short 1 and false as 0.
                    if (flags[i]) bb.putShort( (short)(1) );
                    if (!flags[i] || stopped) bb.putShort( (short)(0) );
                }
                catch (Exception e)
                {
                    throw e;
                }

                if (stopped) break;
            }
            // The buffer goes out in one call of l bytes, matching the entry count written in the
            // header.
            stream.write(bb.array(),0,l);

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void read(java.io.RandomAccessFile stream) throws Exception
    {
        boolean stopped = DataTable.stopped;

        try
        {
            // A wrong magic number or version aborts the load before the current name or flags are
            // replaced.
            int i = stream.readInt();
            try
            {
                if ( i != 92876464 ) throw new Exception( strings[1]);
            }
            catch (Exception e)
            {
                throw e;
            }

            i = stream.readInt();
            if ( i  != 1000) throw new Exception( strings[2]);


            name = stream.readUTF();
            i = stream.readInt();
            // The count is checked against the bytes left in the file before allocating. For
            // example, 10 bytes remaining and a count of 6 needs 12 bytes and is rejected. Using
            // 2L keeps the product from overflowing int for huge counts.
            if (i < 0 || 2L * i > stream.length() - stream.getFilePointer()) throw new Exception( strings[2]);
            flags = new boolean[i];

            int l = 2 * i;
            var bb = BufferFactory.allocate(0, l);
            stream.read( bb.array(),0,l);

            for (int q = 0; q != flags.length; ++q)
            {
                try
                {
                    // Any nonzero short reads back as true, not just 1.
                    flags[q] = bb.getShort() != 0;
                }
                catch (Exception e)
                {
                    throw e;
                }

                if (stopped) break;
            }

            // A load begun while stopped was set stops after one entry and then fails instead of
            // returning a partial column.
            if (stopped) throw new Exception( strings[2]);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }




    @Override
    public CellWriter copy()
    {
        boolean stopped = DataTable.stopped;

        try
        {
            // The copy is sized flags.length + 100 and filled entry by entry through setBoolean.
            // Any failure is logged and null is returned instead of being rethrown.
            BoolColumn sc = new BoolColumn(name, flags.length);
            for ( int i = 0; i !=  flags.length ; ++i)
            {
                sc.setBoolean(i,flags[i]);
                if (stopped) break;
            }
            sc.contentChanged();
            return sc;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public DataType getType()
    {
        return DataType.Bool;
    }

    /**
     * An index below the current length needs no growth. Otherwise the new length is the requested
     * index plus half the old length. With 100 slots, index 100 grows to 150 and index 300 grows
     * to 350. Arrays.copyOf already fills the new tail with false.
     */
    protected void ensureCapacity(int capacity) throws Exception
    {
        boolean stopped = DataTable.stopped;


        try
        {
            if (capacity < flags.length) return;

            capacity += flags.length /2;

            boolean[] n = java.util.Arrays.copyOf(flags,capacity);
            for (int i =flags.length; i < capacity ; ++i)
            {
                n[i] = false;
                if (stopped) break;
            }
            flags = null;
            flags = n;

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    // shifts the entries after index one place down
    @Override
    public void removeAt(int index)
    {
        boolean stopped = DataTable.stopped;

        try
        {
            for (int i = index; i < flags.length - 1; ++i)
            {
                flags[i] = flags[i + 1];
                if (stopped) break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }



    @Override
    public void setBoolean( int index, boolean value) throws Exception
    {
        try
        {
            // Growing first lets any nonnegative index be written; rowChanged then reports the
            // index to the base class.
            ensureCapacity(index);
            flags[index] = value;
            rowChanged(index);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }

    }

    @Override
    public boolean getBoolean( int index) throws Exception
    {
        try
        {
            // Reading past the end grows the array rather than failing, so an unwritten row reads
            // as false.
            ensureCapacity( index);
            return flags[index];
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void setInt( int index, int value) throws Exception
    {
        try
        {
            // Any nonzero value is true: -3 stores true and 0 stores false.
            setBoolean(index, value !=0 );
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public int getInt(int index) throws Exception
    {
        try
        {
            return getBoolean(index) ? 1 : 0;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void setFloat( int index, float value) throws Exception
    {
        try
        {
            // NaN compares unequal to 0 and stores true, while -0.0f equals 0 and stores false.
            setBoolean(index, value !=0 );
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }

    }

    @Override
    public float getFloat(int index) throws Exception
    {
        try
        {
            return getBoolean(index) ? 1 : 0;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void setDouble( int index, double value) throws Exception
    {
        try
        {
            setBoolean(index, value !=0 );
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }

    }

    @Override
    public double getDouble(int index) throws Exception
    {
        try
        {
            return getBoolean(index) ? 1 : 0;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void setString( int index, String value) throws Exception
    {
        try
        {
            // Only "true", ignoring case, gives true; null, "1" or "yes" all store false.
            setBoolean(index, Boolean.parseBoolean(value) );
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }

    }

    /**
     * precision has no effect on a boolean, so this delegates to getString.
     */
    @Override
    public String getStringAt(int index, int precision) throws Exception
    {
        return getString(index);
    }

    @Override
    public String getString(int index)  throws Exception
    {
        try
        {
            return Boolean.toString( getBoolean(index) );
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Built once at class load through decode. Entry 0 is the empty-name message, 1 the bad-magic
     * message, 2 is used for version, count and stop failures, and 3 is the type label.
     */
    private static final String[] strings = new String[]{

        decode(""),
        decode(""),
        decode(""),
        decode("")
    
    };

    // Strings are stored XOR-masked with a five-character key.
    private static String decode(String encoded)
    {
        // Each character is XORed with a mask chosen by its position modulo 5, so index 5 reuses
        // the mask of index 0. An empty input returns at once, and the result is interned.
        char[] chars = encoded.toCharArray();
        if (chars.length == 0) return "";
        int index = 0;
        do
        {
            int mask;
            switch (index % 5)
            {
                case 0: mask = 78; break;
                case 1: mask = 91; break;
                case 2: mask = 31; break;
                case 3: mask = 7; break;
                default: mask = 108; break;
            }
            chars[index] = (char)(chars[index] ^ mask);
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

}
