// An item that SortedStore sorts by its distance (DistanceComparator).
public class Node
{
	public double distance;
}
