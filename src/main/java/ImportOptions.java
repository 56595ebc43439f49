/*
 * Snapshots the layout's visible header fields: commit rebuilds the options list from the layout's
 * columns in their order, and getOptions returns that list until the next commit.
 */
import java.util.ArrayList;

// The header fields an import writes to the project: the visible fields of the layout when committed.
public class ImportOptions
{
    protected Data layout;
    protected ArrayList<HeaderField> options = new ArrayList<HeaderField>();

    public ImportOptions(Data layout)
    {
        this.layout = layout;
    }

    public void commit()
    {
        options = new ArrayList<HeaderField>();
        for (HeaderField c : layout.columns)
            if (c.visible)
                options.add(c);
    }

    public ArrayList<HeaderField> getOptions()
    {
        return options;
    }
}
