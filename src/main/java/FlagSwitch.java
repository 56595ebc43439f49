// Guard flag holder: active stays false.
public class FlagSwitch
{
	/**
	 * Static, so one value is shared by all code; Java starts it false.
	 */
	public static boolean active;
}
