// Guard of the polyline loops; it stays false.
public class DebugSettings
{
	/**
	 * Public, static and not final, so any code can reassign it.
	 */
	public static boolean debugMode = false;
}
