// Guard flag of the clipboard code; it stays false.
public class GlobalFlags
{
	/**
	 * A shared static flag that starts false.
	 */
	public static boolean toggleState = false;
}
