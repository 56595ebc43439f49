// The row of the value field: like RowField, and the field it edits is always read.
public class LowerRowField extends RowField
{
    public LowerRowField(Refreshable owner)
    {
        super(owner);
    }

    @Override
    public void bind(HeaderField column)
    {
        // Set before super.bind, so the field is already visible when RowField binds it.
        column.visible = true;
        super.bind(column);
    }
}
