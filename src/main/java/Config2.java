// Owner of the GridCellSum grid cells. toggled is a guard flag: it stays false.
public class Config2
{
	public static boolean toggled;
}
