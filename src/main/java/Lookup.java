/**
 * The fields of a trace header record, by name (the project's trace header columns).
 */
public class Lookup
{
    public static final String[] FIELDS = AudioFile.FIELD_NAMES;

    // the field's place in a record, -1 when there is none
    public static int indexOf(String name)
    {
        // Names match ignoring case; the first match wins.
        for (int i = 0; i < FIELDS.length; ++i)
            if (FIELDS[i].equalsIgnoreCase(name))
                return i;
        return -1;
    }

    public static int valueAt(CellWriter record, int index) throws Exception
    {
        // A negative index gives -9999 without reading the record.
        return index < 0 ? -9999 : record.getInt(index);
    }
}
