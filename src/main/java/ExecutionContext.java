/*
 * Plain shared state with public fields: active starts false, and properties starts as an empty
 * HashMap, so an unset name reads as null.
 */
import java.util.HashMap;
import java.util.Map;

// What the nodes of one run of a processing chain share: whether the run is on, and named values
// that one node sets for the nodes after it (the source puts the name of the file it reads).
public class ExecutionContext
{
    public boolean active;
    public Map<String, Object> properties = new HashMap<String, Object>();
}
