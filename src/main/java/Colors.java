/*
 * Shared AWT color constants: shadow and overlay are the same black at alpha 100 of 255, and
 * border repeats the lightGray value.
 */
import java.awt.Color;

public class Colors
{
	public static final Color white = new Color(255, 255, 255);
	public static final Color lightGray = new Color(222, 222, 222);
	public static final Color shadow = new Color(0, 0, 0, 100);
	public static final Color overlay = new Color(0, 0, 0, 100);
	public static final Color border = new Color(222, 222, 222);
	public static final Color error = new Color(255, 128, 128);
	public static final Color disabled = new Color(188, 188, 188);
}
