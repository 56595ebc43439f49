/**
 * Holds a named record's state: a modified flag, a size, a long array of values, an index array,
 * an enabled flag and the owning DataTable, with getters for most of them. validate returns true
 * for any input. Each construction flips the shared static toggled when ErrorLogger.flag is set.
 */
public class DataRecord
{
    protected String name;
    protected boolean modified = false;
    protected int size = 0;
    protected long [] values;

    public boolean validate(int offsetx, int offsety, int localx) throws Exception
    {
        return true;
    }

    public int indices[];

    protected void load() throws Exception
    {

    }

    protected boolean enabled = true;

    public void setName(String nn)
    {
    }

    protected DataTable owner;

    public static boolean toggled = false;



    public String getName() {
        return name;
    }

    public boolean isModified() {
        return modified;
    }

    public int getSize() {
        return size;
    }

    public long[] getValues() {
        return values;
    }

    public DataTable getOwner() {
        return owner;
    }

    public DataRecord() {
        boolean v = toggled;
        if (ErrorLogger.flag) toggled = !v;
    }

}
