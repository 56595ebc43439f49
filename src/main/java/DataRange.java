// Collects the smallest and largest of the values added to it: the data range of a plot axis.
public class DataRange
{
	/**
	 * Starts inverted, min above max, which isEmpty reads as holding no values.
	 */
	protected double min = Double.POSITIVE_INFINITY;
	protected double max = Double.NEGATIVE_INFINITY;

	public void reset()
	{
		min = Double.POSITIVE_INFINITY;
		max = Double.NEGATIVE_INFINITY;
	}

	public void add(double value)
	{
		// NaN and infinities are dropped, so they never widen the range.
		if (Double.isNaN(value) || Double.isInfinite(value))
			return;
		min = Math.min(min, value);
		max = Math.max(max, value);
	}

	public void addAll(double[] values)
	{
		for (double v : values)
			add(v);
	}

	// takes in the range of another accumulator
	public void addAll(DataRange other)
	{
		if (other.isEmpty())
			return;
		add(other.min);
		add(other.max);
	}

	// widens the range by the given percent of its size on each side
	public void expand(double percent)
	{
		if (isEmpty())
			return;
		// From 10..20 at 5 percent the margin is 0.5, giving 9.5..20.5; a negative percent narrows
		// the range.
		double margin = getRange() * percent / 100.0;
		min -= margin;
		max += margin;
	}

	public boolean isEmpty()
	{
		return min > max;
	}

	public double getMin()
	{
		return min;
	}

	public double getMax()
	{
		return max;
	}

	public double getRange()
	{
		// A single value gives a range of 0 and is not empty.
		return isEmpty() ? 0.0 : max - min;
	}
}
