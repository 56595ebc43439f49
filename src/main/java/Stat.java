/**
 * Holds mode, radius, angle, offset and scale values for its owning SweepExperiment, plus a shared
 * verbose switch.
 */
public class Stat
{
	protected Stat(SweepExperiment owner)
	{
		this.owner = owner;
	}

	public int mode;
	public double radius;
	
	public double angle;
	public double offset;
	public double scale;
	
	final SweepExperiment owner;
	public static boolean verbose = false;
}
