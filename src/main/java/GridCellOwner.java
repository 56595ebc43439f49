// Owner of the GridCellSum grid cells. toggled is a guard flag: it stays false.
public class GridCellOwner
{
	/**
	 * Static flag, flipped by GridCellSum when FlagSwitch.active is set.
	 */
	public static boolean toggled;
}
