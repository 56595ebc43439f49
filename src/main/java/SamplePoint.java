// A sample of an InterpolationLayer: its position, the half sizes of its region, its value and where it was
// last drawn on the screen.
public class SamplePoint
{
	public double x, y;
	/**
	 * Half sizes, so the region runs from x - rx to x + rx and from y - ry to y + ry.
	 */
	public double rx, ry;
	public double value;
	public int pixelX, pixelY;
	/**
	 * Final, so a point stays with the layer given at construction.
	 */
	final InterpolationLayer owner;

	public SamplePoint(InterpolationLayer owner)
	{
		this.owner = owner;
	}
}
