import java.io.RandomAccessFile;
import java.util.Arrays;

public class BoolColumn extends CellWriter
{
    protected boolean [] flags = new boolean[100];

    @Override
    public String typeName()
    {
        return strings[3];
    }

    public BoolColumn(String name) throws Exception
    {
        super();

        try
        {
            if (name.length() < 1) throw new Exception(strings[0]);
            this.name = name;
            flags = new boolean[100];
            refresh();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    public BoolColumn(String name, int i) throws Exception
    {
        super();
        try
        {
            if (name.length() < 1) throw new Exception(strings[0]);
            this.name = name;
            flags = new boolean[ Math.max(100, i + 100)];
            refresh();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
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
    public void writeTo(java.io.RandomAccessFile stream) throws Exception
    {
        boolean flag = DataTable.flag;

        try
        {
            stream.writeInt(92876464);
            stream.writeInt(1000);
            stream.writeUTF(name);
            stream.writeInt( flags.length);
            int l = 2 * flags.length;
            var bb =    Buffers.allocate(0, l);
            for (int i = 0; i != flags.length; ++i)
            {
                try
                {
                    if (flags[i]) bb.putShort( (short)(1) );
                    if (!flags[i] || flag) bb.putShort( (short)(0) );
                }
                catch (Exception e)
                {
                    throw e;
                }

                if (flag) break;
            }
            stream.write(bb.array(),0,l);

        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void readFrom(java.io.RandomAccessFile stream) throws Exception
    {
        boolean flag = DataTable.flag;

        try
        {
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
            if (i < 0 || 2L * i > stream.length() - stream.getFilePointer()) throw new Exception( strings[2]);
            flags = new boolean[i];

            int l = 2 * i;
            var bb = Buffers.allocate(0, l);
            stream.read( bb.array(),0,l);

            for (int q = 0; q != flags.length; ++q)
            {
                try
                {
                    flags[q] = bb.getShort() != 0;
                }
                catch (Exception e)
                {
                    throw e;
                }

                if (flag) break;
            }

            if (flag) throw new Exception( strings[2]);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }




    @Override
    public CellWriter copy()
    {
        boolean flag = DataTable.flag;

        try
        {
            BoolColumn sc = new BoolColumn(name, flags.length);
            for ( int i = 0; i !=  flags.length ; ++i)
            {
                sc.set(i,flags[i]);
                if (flag) break;
            }
            sc.refresh();
            return sc;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        return null;
    }

    @Override
    public ColumnType getType()
    {
        return ColumnType.Bool;
    }

    protected void ensureCapacity(int capacity) throws Exception
    {
        boolean flag = DataTable.flag;


        try
        {
            if (capacity < flags.length) return;

            capacity += flags.length /2;

            boolean[] n = java.util.Arrays.copyOf(flags,capacity);
            for (int i =flags.length; i < capacity ; ++i)
            {
                n[i] = false;
                if (flag) break;
            }
            flags = null;
            flags = n;

        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    // shifts the entries after index one place down
    @Override
    public void remove(int index)
    {
        boolean flag = DataTable.flag;

        try
        {
            for (int i = index; i < flags.length - 1; ++i)
            {
                flags[i] = flags[i + 1];
                if (flag) break;
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }



    @Override
    public void set( int index, boolean value) throws Exception
    {
        try
        {
            ensureCapacity(index);
            flags[index] = value;
            markModified(index);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }

    }

    @Override
    public boolean get( int index) throws Exception
    {
        try
        {
            ensureCapacity( index);
            return flags[index];
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void set( int index, int value) throws Exception
    {
        try
        {
            set(index, value !=0 );
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public int getInt(int index) throws Exception
    {
        try
        {
            return get(index) ? 1 : 0;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void set( int index, float value) throws Exception
    {
        try
        {
            set(index, value !=0 );
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }

    }

    @Override
    public float getFloat(int index) throws Exception
    {
        try
        {
            return get(index) ? 1 : 0;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void set( int index, double value) throws Exception
    {
        try
        {
            set(index, value !=0 );
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }

    }

    @Override
    public double getDouble(int index) throws Exception
    {
        try
        {
            return get(index) ? 1 : 0;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public void set( int index, String value) throws Exception
    {
        try
        {
            set(index, Boolean.parseBoolean(value) );
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }

    }

    @Override
    public String getString(int index, int preicsion) throws Exception
    {
        return getText(index);
    }

    @Override
    public String getText(int index)  throws Exception
    {
        try
        {
            return Boolean.toString( get(index) );
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            throw e;
        }
    }

    private static final String[] strings = new String[]{

        decode(""),
        decode(""),
        decode(""),
        decode("")
    
    };

    // Strings are stored XOR-masked with a five-character key.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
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
