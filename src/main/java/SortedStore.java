/*
 * Holds DistanceNode items in a list that subclasses or same-package code fill and then order with
 * sortItems, using one shared DistanceComparator. A one-cell three-dimensional array is also
 * allocated.
 */
import java.util.ArrayList;
import java.util.Collections;

//------------------------------------------------------------------------------
public class SortedStore
    {
    protected DistanceNode[][][] cells = new DistanceNode[1][1][1];
    protected ArrayList<DistanceNode> items = new ArrayList<DistanceNode>();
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
            // Collections.sort reorders the list in place and is stable, so items the comparator
            // treats as equal keep their relative order.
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
