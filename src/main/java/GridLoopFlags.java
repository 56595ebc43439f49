// Guard flags of the grid and matrix loops; they stay false.
public class GridLoopFlags
{
	/**
	 * Both flags are static and start false.
	 */
	public static boolean stopFlag = false;
	public static boolean active = false;
}
