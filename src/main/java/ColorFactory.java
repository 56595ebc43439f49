/*
 * Shared stroke constants of 1, 1.5 and 2 pixels, and a helper that lightens colours.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

// The strokes and derived colours the plots draw with.
public class ColorFactory
{
	public static final Stroke defaultStroke = new BasicStroke(1.0f);
	public static final Stroke stroke = new BasicStroke(1.5f);
	public static final Stroke lineStroke = new BasicStroke(2.0f);
	public static final Stroke mapStroke = new BasicStroke(1.0f);
	public static final Stroke profileStroke = new BasicStroke(2.0f);

	// a pale tint of a colour, for a background
	public static Color create(Color color)
	{
		// Each channel moves three quarters of the way toward 255: red (255, 0, 0) becomes (255,
		// 191, 191).
		return new Color((color.getRed() + 3 * 255) / 4, (color.getGreen() + 3 * 255) / 4, (color.getBlue() + 3 * 255) / 4);
	}
}
