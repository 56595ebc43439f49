// State shared between the stacked database widgets.
public class SharedState
{
	/**
	 * Static, so every user of the class sees one value.
	 */
	public static boolean toggleFlag = false;
}
