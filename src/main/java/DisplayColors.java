/*
 * Maps any int index to one of ten colours with floorMod: 12 gives blue, and -1 gives the last
 * entry.
 */
import java.awt.Color;

// The colours of numbered profiles, repeating after ten.
public class DisplayColors
{
	protected static final Color[] colors = { Color.black, Color.red, Color.blue, new Color(0, 150, 0), Color.magenta,
		Color.orange, Color.cyan.darker(), Color.pink.darker(), Color.gray, new Color(128, 64, 0) };

	public static Color getColor(int index)
	{
		return colors[Math.floorMod(index, colors.length)];
	}
}
