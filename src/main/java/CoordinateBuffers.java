/**
 * Holds three six-element double arrays, allocated at construction, and the owner passed to the
 * constructor; all are reachable as fields.
 */
public class CoordinateBuffers
    {
	public double[] first;
    public double[] second;
    public double[] third;
	final CoordinateBuffersOwner owner;
		
	protected CoordinateBuffers(CoordinateBuffersOwner  owner)
		{
		this.owner=owner;
		this.first=new double[6];
		this.second=new double[6];
		this.third=new double[6];
		}
	}
