import java.util.ArrayList;

/**
 * The attributes (column names) of one of the project's row sources.
 */
public class ColumnValue
{
    /**
     * Starts empty and is public, so callers fill and read it directly.
     */
    public ArrayList<String> attributes = new ArrayList<String>();
}
