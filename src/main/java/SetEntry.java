/*
 * Holds a selected set's ids, trace range and elements, with no logic of its own.
 */
import java.util.ArrayList;

// A selected set on the map: its id, the file it came from, its first and last trace, and its elements.
public class SetEntry
{
    public int id, fileId, first, last;
    public ArrayList<SetElement> elements = new ArrayList<SetElement>();
}
