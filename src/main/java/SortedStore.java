import java.util.ArrayList;
import java.util.Collections;

//------------------------------------------------------------------------------
public class SortedStore
    {
    protected Node[][][] cells = new Node[1][1][1];
    protected ArrayList<Node> items = new ArrayList<Node>();
    protected DistanceComparator comparator = new DistanceComparator();

    //===========================================================================
    public SortedStore()
        {
        }

    //===========================================================================
    protected void sortItems()
        {
        try
            {
            Collections.sort(items, comparator);
            }
        catch(Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    }
//------------------------------------------------------------------------------
/* EOF */
