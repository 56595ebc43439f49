// A scratch table held in memory whose columns are kept by position: each added column is a new one,
// even where its name is taken (a profile's coordinate columns may carry the same name).
public class MemoryTable extends DataTable2
{
    @Override
    public int addColumn(final String name, final DataType type) throws Exception
    {
        // Bool and Text columns are built with the current row count; every other type becomes a
        // DoubleColumn built without it.
        this.columns.add(type == DataType.Bool ? new BoolColumn(name, this.rowCount)
            : type == DataType.Text ? new StringListItem(name, this.rowCount) : new DoubleColumn(name, type));
        this.modified = true;
        // The returned position stays valid because columns here are only appended.
        return this.columns.size() - 1;
    }
}
