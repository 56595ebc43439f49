/*
 * Describes the fields of a 240-byte trace header, each with a group, a type, an output format and
 * a byte offset kept in its lineNumber. configure must run before decode: it registers the visible
 * fields with a data set's Metadata and keeps their keys, by which decode writes one header's
 * values into a row. showTraces instead decodes a whole block of consecutive headers into a new
 * table, replaces shownTraces and fires the listeners; addColumn fires them too, with the new
 * field.
 */
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

// A trace header layout: fields by group and name, each a HeaderField with its byte offset in the 240-byte header.
public class Data
{
    public boolean active = true;

    protected EventDispatcher listeners = new EventDispatcher();
    protected ArrayList<String> groups = new ArrayList<String>();
    protected ArrayList<HeaderField> columns = new ArrayList<HeaderField>();
    /**
     * Empty until configure, so decode reads nothing before it.
     */
    protected int[] keys = new int[0];

    public EventDispatcher getListeners()
    {
        return listeners;
    }

    public HeaderField addColumn(String group, String name, DataType dataType, DataType format, int offset, IndexMode align, int scale)
    {
        HeaderField c = new HeaderField();
        c.name = name;
        c.dataType = dataType;
        c.format = format;
        c.lineNumber = offset;
        c.align = align;
        c.scale = scale;
        // groups and columns are parallel lists: group i belongs to field i.
        groups.add(group);
        columns.add(c);
        listeners.fire(this, c);
        return c;
    }

    public HeaderField getColumn(String group, String name)
    {
        // The first match in adding order wins; a later duplicate is never found.
        for (int i = 0; i < columns.size(); ++i)
            if (groups.get(i).equals(group) && columns.get(i).name.equals(name))
                return columns.get(i);
        return null;
    }

    public boolean hasColumn(String group, String name)
    {
        return getColumn(group, name) != null;
    }

    // The field, added as a 4-byte integer at offset 0 if there is none yet.
    public HeaderField findColumn(String group, String name)
    {
        HeaderField c = getColumn(group, name);
        return c != null ? c : addColumn(group, name, DataType.Int, DataType.Int, 0, IndexMode.None, 1);
    }

    // Adds the visible fields to a data set's fields and remembers their keys for decode.
    public void configure(Metadata m)
    {
        // keys[i] belongs to columns[i]; hidden fields get -1, and fields added after this call
        // get no key.
        keys = new int[columns.size()];
        for (int i = 0; i < columns.size(); ++i)
            keys[i] = columns.get(i).visible ? m.addColumn(groups.get(i), columns.get(i).name, columns.get(i).format) : -1;
    }

    // Reads the fields of the trace header starting at offset into the row values.
    public void decode(ByteBuffer b, int offset, CellWriter values) throws Exception
    {
        for (int i = 0; i < keys.length && i < columns.size(); ++i)
        {
            if (keys[i] < 0)
                continue;
            HeaderField c = columns.get(i);
            // offset is where this trace's header starts in the buffer: a header at 480 with a
            // field at 8 is read at 488.
            int at = offset + c.lineNumber;
            // Short is read sign-extended into an int, FloatIBM bits go through
            // AudioFile.ibmToFloat, and any other type is read as a 4-byte int, all in the
            // buffer's byte order.
            if (c.dataType == DataType.Short)
                values.setInt(keys[i], b.getShort(at));
            else if (c.dataType == DataType.Float)
                values.setDouble(keys[i], b.getFloat(at));
            else if (c.dataType == DataType.FloatIBM)
                values.setDouble(keys[i], AudioFile.ibmToFloat(b.getInt(at)));
            else
                values.setInt(keys[i], b.getInt(at));
        }
    }

    public static int sizeOf(DataType t)
    {
        return t == DataType.Short ? 2 : 4;
    }

    // Every field lies inside the trace header.
    public boolean isValid()
    {
        for (HeaderField c : columns)
            if (c.lineNumber < 0 || c.lineNumber + sizeOf(c.dataType) > 240)
                return false;
        return true;
    }

    // At least one field is read.
    public boolean isComplete()
    {
        for (HeaderField c : columns)
            if (c.visible)
                return true;
        return false;
    }

    // the header values of the traces that a viewer shows, one row a trace
    public DataTable2 shownTraces = new DataTable2();

    // Decodes the fields from the 240-byte trace headers in headers (the first is trace firstTrace, 0-based) and tells the listeners.
    public void showTraces(byte[] headers, int firstTrace, ByteOrder order) throws Exception
    {
        ByteBuffer b = ByteBuffer.wrap(headers).order(order);
        DataTable2 t = new DataTable2();
        int traceColumn = t.addColumn("Trace", DataType.Int);
        int[] target = new int[columns.size()];
        for (int i = 0; i < columns.size(); ++i)
        {
            HeaderField c = columns.get(i);
            boolean real = c.dataType == DataType.Float || c.dataType == DataType.FloatIBM;
            // Both float types become Double columns and every other type an Int column; hidden
            // fields get no column.
            target[i] = c.visible ? t.addColumn(c.name, real ? DataType.Double : DataType.Int) : -1;
        }
        // Only whole 240-byte headers are read; trailing bytes are ignored.
        for (int n = 0; n + 240 <= headers.length; n += 240)
        {
            int row = t.addRow();
            // Numbers traces from 1: firstTrace 100 and the third header (n = 480) give 103.
            t.setInt(row, traceColumn, firstTrace + n / 240 + 1);
            for (int i = 0; i < target.length; ++i)
            {
                if (target[i] < 0)
                    continue;
                HeaderField c = columns.get(i);
                int at = n + c.lineNumber;
                // A field that does not fit in its header is left unset for that trace rather than
                // throwing.
                if (at < n || at + sizeOf(c.dataType) > n + 240)
                    continue;
                if (c.dataType == DataType.Short)
                    t.setInt(row, target[i], b.getShort(at));
                else if (c.dataType == DataType.Float)
                    t.setDouble(row, target[i], b.getFloat(at));
                else if (c.dataType == DataType.FloatIBM)
                    t.setDouble(row, target[i], AudioFile.ibmToFloat(b.getInt(at)));
                else
                    t.setInt(row, target[i], b.getInt(at));
            }
        }
        // Replaced only after every header is decoded, so readers never see a half-filled table.
        shownTraces = t;
        listeners.fire(this, t);
    }
}
