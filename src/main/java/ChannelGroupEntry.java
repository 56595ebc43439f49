// One group of a ChannelGroup: the id and label of the group and its traces.
public class ChannelGroupEntry
{
    /**
     * Index in the owning ChannelGroup's entries, given when the entry is made.
     */
    public int id;
    public String label = "";
    public DataSet data = new DataSet();
}
