// An item that SortedStore sorts by its distance (DistanceComparator).
public class DistanceNode
{
	/**
	 * Starts at 0.0; it is public and mutable, so any code may set it.
	 */
	public double distance;
}
