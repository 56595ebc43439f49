import java.util.ArrayList;

public class LabelGroup
{
    public String label;
    public ArrayList<LabelEntry> entries;
    final Config8 owner;
    
    protected LabelGroup(final Config8 owner) {
        this.owner = owner;
        this.label = "";
        this.entries = new ArrayList<LabelEntry>();
    }
}
