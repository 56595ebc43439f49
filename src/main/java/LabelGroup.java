/*
 * Groups a list of label entries under one label for an owner; they start as an empty string and
 * an empty list.
 */
import java.util.ArrayList;

public class LabelGroup
{
    public String label;
    public ArrayList<LabelEntry> entries;
    final LabelGroupOwner owner;
    
    protected LabelGroup(final LabelGroupOwner owner) {
        this.owner = owner;
        this.label = "";
        this.entries = new ArrayList<LabelEntry>();
    }
}
