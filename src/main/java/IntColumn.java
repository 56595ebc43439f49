/*
 * Stores int cells in an array that grows on demand and serves them through the CellWriter
 * accessors, converting other types to and from int. set grows the array to fit the index, so
 * writes past the end succeed while reads past it throw. write stores the name, the full array
 * length and every slot, and read rebuilds the array from that, so unused slots are saved and
 * restored too.
 */
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * A growable vector of int values addressed by index (selected row ids, trace indices); sort(n) orders the first n.
 */
public class IntColumn extends CellWriter
{
    protected int[] values = new int[100];

    public IntColumn()
    {
    }

    public IntColumn(int capacity)
    {
        values = new int[Math.max(capacity, 1)];
    }

    public void set(int index, int value)
    {
        // Grows to at least double: setting index 150 on 100 slots gives 200 slots, index 250
        // gives 251.
        if (index >= values.length)
            values = Arrays.copyOf(values, Math.max(index + 1, 2 * values.length));
        values[index] = value;
    }

    public int get(int index)
    {
        return values[index];
    }

    @Override
    public void sort(int count)
    {
        Arrays.sort(values, 0, Math.min(count, values.length));
    }

    @Override
    public String getTypeLabel()
    {
        return DataType.Int.Description;
    }

    @Override
    public DataType getType()
    {
        return DataType.Int;
    }

    @Override
    public CellWriter copy()
    {
        IntColumn c = new IntColumn();
        c.name = name;
        c.values = values.clone();
        return c;
    }

    @Override
    public void write(RandomAccessFile r) throws Exception
    {
        r.writeUTF(name);
        r.writeInt(values.length);
        for (int v : values)
            r.writeInt(v);
    }

    @Override
    public void read(RandomAccessFile r) throws Exception
    {
        name = r.readUTF();
        values = new int[r.readInt()];
        for (int i = 0; i < values.length; ++i)
            values[i] = r.readInt();
    }

    @Override
    public void removeAt(int row)
    {
        // Shifts later values down one; the last slot keeps its old value and the length stays the
        // same.
        System.arraycopy(values, row + 1, values, row, values.length - row - 1);
    }

    @Override
    public void setBoolean(int index, boolean value) { set(index, value ? 1 : 0); }

    @Override
    public boolean getBoolean(int index) { return get(index) != 0; }

    @Override
    public void setInt(int index, int value) { set(index, value); }

    @Override
    public int getInt(int index) { return get(index); }

    /**
     * The cast truncates toward zero, so 2.9 stores 2 and -2.9 stores -2.
     */
    @Override
    public void setFloat(int index, float value) { set(index, (int)value); }

    @Override
    public float getFloat(int index) { return get(index); }

    @Override
    public void setDouble(int index, double value) { set(index, (int)value); }

    @Override
    public double getDouble(int index) { return get(index); }

    /**
     * Trims before parsing; text that is not an int throws NumberFormatException.
     */
    @Override
    public void setString(int index, String value) { set(index, Integer.parseInt(value.trim())); }

    @Override
    public String getStringAt(int index, int precision) { return Integer.toString(get(index)); }

    @Override
    public String getString(int index) { return Integer.toString(get(index)); }
}
