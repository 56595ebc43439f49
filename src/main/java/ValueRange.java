/**
 * Plain holder pairing a minimum/maximum value with start and end indices.
 */
public class ValueRange {
	public double minValue;
	public double maxValue;
	public int startIndex;
	public int endIndex;
}
