/*
 * Both setters leave the shown range alone while userRange is true. setDataRange still records the
 * data range, and resetRange restores that range after clearing the flag. Of the two setters, only
 * setRange runs the listeners.
 */
import java.awt.Color;
import java.util.ArrayList;

// Maps values to colours, blue over green and yellow to red, across a range: the data's range,
// or the user's own once the user range is enabled. The maps share one scale with the range editors.
public class ColorScale
{
	protected static final ColorScale shared = new ColorScale();

	protected double minimum = 0.0, maximum = 1.0;
	protected double dataMinimum = 0.0, dataMaximum = 1.0;
	protected boolean userRange = false;
	protected ArrayList<Runnable> listeners = new ArrayList<Runnable>();

	// the colour scale of the maps
	public static ColorScale getShared()
	{
		return shared;
	}

	public double getMinimum()
	{
		return minimum;
	}

	public double getMaximum()
	{
		return maximum;
	}

	// sets the range shown; ignored while the user range is enabled
	public void setRange(double min, double max)
	{
		if (userRange)
			return;
		minimum = min;
		maximum = max;
		changed();
	}

	// the range of the data drawn: it is the range shown unless the user range is enabled; the maps set it
	// as they draw, so it tells no listener (a map that repaints on a change would draw again and again)
	public void setDataRange(double min, double max)
	{
		dataMinimum = min;
		dataMaximum = max;
		if (userRange)
			return;
		minimum = min;
		maximum = max;
	}

	public void setUserRangeEnabled(boolean enabled)
	{
		// Only sets the flag: enabling keeps the current range, and disabling does not restore the
		// data range.
		userRange = enabled;
	}

	public boolean isUserRangeEnabled()
	{
		return userRange;
	}

	// back to the data's range
	public void resetRange()
	{
		userRange = false;
		setRange(dataMinimum, dataMaximum);
	}

	public boolean contains(double value)
	{
		return value >= minimum && value <= maximum;
	}

	public Color getColor(double value)
	{
		// The position in the range, clamped to 0..1, turns the hue from 0.66 (blue) to 0 (red).
		// With a range of 0..10, value 5 gives hue 0.33, green; equal bounds give the middle
		// colour.
		double t = maximum > minimum ? (value - minimum) / (maximum - minimum) : 0.5;
		t = Math.max(0.0, Math.min(1.0, t));
		float hue = (float)(0.66 * (1.0 - t));
		return Color.getHSBColor(hue, 0.9f, 0.95f);
	}

	public void addListener(Runnable listener)
	{
		listeners.add(listener);
	}

	public void removeListener(Runnable listener)
	{
		listeners.remove(listener);
	}

	protected void changed()
	{
		// Iterates over a copy, so a listener may add or remove listeners while it runs.
		for (Runnable r : new ArrayList<Runnable>(listeners))
			r.run();
	}
}
