// An azimuth sector: the directions within half the width either side of the centre azimuth, and with
// reverse also those of the opposite sector. Angles are given in radians; the values tested are degrees.
public class Rotation
{
	protected double center = 0.0;
	protected double width = Math.PI / 4;
	protected boolean reverse = false;

	public void configure(double azimuth, double width, boolean reverse)
	{
		// Both angles are in radians; contains converts them to degrees.
		this.center = azimuth;
		this.width = width;
		this.reverse = reverse;
	}

	public boolean contains(double degrees)
	{
		// A centre of pi/2 and a width of pi/4 give 90 and a half width of 22.5, so 100 is inside.
		// 280 is inside only with reverse, being 10 from 270.
		double half = Math.toDegrees(width) / 2.0;
		double c = Math.toDegrees(center);
		if (offset(degrees, c) <= half)
			return true;
		return reverse && offset(degrees, c + 180.0) <= half;
	}

	// the angle between two directions, 0..180 degrees
	protected static double offset(double a, double b)
	{
		// Taking abs first keeps the remainder in 0 to 360; 350 and 10 give 340, folded to 20.
		double d = Math.abs(a - b) % 360.0;
		return d > 180.0 ? 360.0 - d : d;
	}
}
