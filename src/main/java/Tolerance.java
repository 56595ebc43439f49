/**
 * Holds a tolerance epsilon starting at 1e-40 for an owner, plus bounds and an offset that start
 * at zero.
 */
public class Tolerance
{
	public double epsilon;
	public double lowerBound;
	public double upperBound;
	public double offset;
	
	final Owner owner;
	
	protected Tolerance(Owner plot)
	{
		super();
		
		this.owner   = plot;
		
		this.epsilon = 1e-40;
		this.lowerBound = 0;
		this.upperBound = 0;
		this.offset = 0;
		
	}
	
}
