// Scales a coordinate column of a data set by a SEG-Y coordinate scalar column (negative: divide, positive: multiply).
public class Drawer
{
    // value = scaled value * factor + offset, rounded to the given number of decimals
    public static void apply(DataSet data, String scalarName, String name, int offset, int factor, int decimals) throws Exception
    {
        // Both fields are looked up in group ""; a negative key means the field is absent.
        int scalarKey = data.getSchema().indexOf("", scalarName);
        int key = data.getSchema().indexOf("", name);
        // Missing either field, or naming the scalar itself, leaves the data unchanged.
        if (scalarKey < 0 || key < 0 || scalarKey == key)
            return;
        // Rounding factor: decimals 2 gives 100.
        double round = Math.pow(10, decimals);
        for (int r = 0; r < data.getRowCount(); ++r)
        {
            CellWriter values = data.getRow(r).getValues();
            double s = values.getDouble(scalarKey);
            double v = values.getDouble(key);
            // Scalar -100 turns 123456 into 1234.56, scalar 10 turns it into 1234560, and 0 leaves
            // it as is.
            v = s < 0 ? v / -s : s > 0 ? v * s : v;
            // Math.round, then division: 1234.567 with factor 1, offset 0 and decimals 2 becomes
            // round(123456.7)/100 = 1234.57.
            values.setDouble(key, Math.round((v * factor + offset) * round) / round);
        }
    }

    // whether a channel id is the one asked for
    public static boolean isEqual(int id, int wanted)
    {
        return id == wanted;
    }

    // whether a channel id has reached the one asked for (the first such channel is the nearest at or after it)
    public static boolean matches(int id, int wanted)
    {
        return id >= wanted;
    }

    // flags (rangeFlag) the traces whose largest absolute amplitude exceeds range; clears the flags when not enabled
    public void mark(DataSet data, boolean enabled, double range)
    {
        for (int i = 0; i < data.getRowCount(); i++)
        {
            DataRow row = data.getRow(i);
            // The samples are copied out, row by row, into a fresh array of the row's sample
            // count.
            float[] v = new float[row.getSamples().getSampleCount()];
            row.getSamples().copyTo(v);
            // Because max starts at 0, an empty or all-zero trace has max 0 and is never flagged
            // for a non-negative range.
            double max = 0;
            for (float x : v) max = Math.max(max, Math.abs(x));
            // When not enabled, every row's flag becomes false, whatever its amplitude.
            row.rangeFlag = enabled && max > range;
        }
    }

    // scales the SEG-Y source and group coordinates of the data set by its coordinate scalar
    public static void prepare(DataSet data) throws Exception
    {
        // The scalar column itself is left unchanged, so a second call scales the coordinates
        // again.
        for (String name : new String[] { "SourceX", "SourceY", "GroupX", "GroupY" })
            apply(data, "CoordinateScalar", name, 0, 1, 2);
    }

    // the field record that all rows of the set share (a shot), 0 when they differ or the set has none
    public static int pointId(DataSet data) throws Exception
    {
        return commonValue(data, "FieldRecord");
    }

    // the CDP bin that all rows of the set share, 0 when they differ or the set has none
    public static int regionId(DataSet data) throws Exception
    {
        return commonValue(data, "Cdp");
    }

    protected static int commonValue(DataSet data, String name) throws Exception
    {
        // A null or empty set has no common value and gives 0.
        if (data == null || data.getRowCount() < 1)
            return 0;
        // The group is whatever the schema reports for the name, turned into text by
        // String.valueOf.
        int key = data.getSchema().indexOf(String.valueOf(data.getSchema().groupOf(name)), name);
        if (key < 0)
            return 0;
        int value = data.getRow(0).getValues().getInt(key);
        // Compared as ints after getInt: records 7, 7, 7 give 7, while 7, 8 give 0, and a shared
        // value of 0 reads the same as no common value.
        for (int i = 1; i < data.getRowCount(); ++i)
            if (data.getRow(i).getValues().getInt(key) != value)
                return 0;
        return value;
    }

    // the row's value in the column is the value
    public static boolean hasValue(DataRow row, int column, int value) throws Exception
    {
        return row.getValues().getInt(column) == value;
    }

    // the key of a named field in whatever group the set holds it, -1 when it has none
    protected static int key(DataSet data, String name)
    {
        return data.getSchema().indexOf(String.valueOf(data.getSchema().groupOf(name)), name);
    }

    // the graph's "in" position (the rows' source X field) and "out" position (group X field), -1 when missing
    public static int getXyInIndex(DataSet data)
    {
        return key(data, "SourceX");
    }

    public static int getXyOutIndex(DataSet data)
    {
        return key(data, "GroupX");
    }

    // after a move of the rows' source or group positions: each row's midpoint (CdpX/CdpY) and Offset, where the
    // set has those fields; false when the set has no source and no group position
    public static boolean recalculate(DataSet data) throws Exception
    {
        int sx = key(data, "SourceX"), sy = key(data, "SourceY"), gx = key(data, "GroupX"), gy = key(data, "GroupY");
        // false only when neither pair is complete; with just one pair the loop below never runs
        // and true is returned.
        if ((sx < 0 || sy < 0) && (gx < 0 || gy < 0))
            return false;
        int cx = key(data, "CdpX"), cy = key(data, "CdpY"), offset = key(data, "Offset");
        for (int r = 0; sx >= 0 && sy >= 0 && gx >= 0 && gy >= 0 && r < data.getRowCount(); ++r)
        {
            CellWriter v = data.getRow(r).getValues();
            // Source (0, 0) and group (100, 50) give midpoint (50, 25) and offset sqrt(100^2 +
            // 50^2) = 111.8.
            double dx = v.getDouble(gx) - v.getDouble(sx), dy = v.getDouble(gy) - v.getDouble(sy);
            if (cx >= 0 && cy >= 0)
            {
                v.setDouble(cx, v.getDouble(sx) + dx / 2);
                v.setDouble(cy, v.getDouble(sy) + dy / 2);
            }
            if (offset >= 0)
                v.setDouble(offset, Math.sqrt(dx * dx + dy * dy));
        }
        return true;
    }

    // readies a graph for a fit: its coordinates scaled (prepare), and the Double field name (group "") added,
    // set to value in every row
    public static void prepare(DataSet data, String name, int value) throws Exception
    {
        prepare(data);
        // The new column's key from addColumn is where each row gets value as a double.
        int k = data.getSchema().addColumn("", name, DataType.Double);
        for (int r = 0; r < data.getRowCount(); ++r)
            data.getRow(r).getValues().setDouble(k, value);
    }
}
