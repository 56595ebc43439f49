/**
 * What the computations changed in the open project since it was last reset: the columns they added.
 */
public class ProjectState
{
    /**
     * Computations append names here; reset empties the list.
     */
    public java.util.ArrayList<String> addedColumns = new java.util.ArrayList<String>();

    public void reset()
    {
        addedColumns.clear();
    }
}
