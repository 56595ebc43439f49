/*
 * One shared 10-point plain sans-serif font, created once at class load.
 */
import java.awt.Font;

// The fonts the plots label with.
public class Fonts
{
	public static final Font labelFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
}
