// What a plot shows of a depth/velocity layer: the map, the depth profiles or the velocity profiles.
public enum PlotMode
{
	/**
	 * The constants keep this order, which fixes their ordinal values.
	 */
	Map,
	Depth,
	Velocity
}
