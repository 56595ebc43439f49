// Guard of the histogram loops; it stays false.
public class LoopControl
{
	/**
	 * Static, so one value is shared by every reader.
	 */
	public static boolean singlePass = false;
}
