/**
 * Records a channel's name, index and data type for its ExportDialog.
 */
public class ChannelInfo
{
    public String name;
    public int index;
    public DataType type;
    final ExportDialog owner;

    protected ChannelInfo(ExportDialog dialog)
    {
        this.owner= dialog;
    }
}
