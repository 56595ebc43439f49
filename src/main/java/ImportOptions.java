import java.util.ArrayList;

// The header fields an import writes to the project: the visible fields of the layout when committed.
public class ImportOptions
{
    protected Data layout;
    protected ArrayList<Column2> options = new ArrayList<Column2>();

    public ImportOptions(Data layout)
    {
        this.layout = layout;
    }

    public void commit()
    {
        options = new ArrayList<Column2>();
        for (Column2 c : layout.columns)
            if (c.visible)
                options.add(c);
    }

    public ArrayList<Column2> getOptions()
    {
        return options;
    }
}
