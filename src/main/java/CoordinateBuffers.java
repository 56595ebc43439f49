public class CoordinateBuffers
    {
	public double[] first;
    public double[] second;
    public double[] third;
	final Owner3 owner;
		
	protected CoordinateBuffers(Owner3  owner)
		{
		this.owner=owner;
		this.first=new double[6];
		this.second=new double[6];
		this.third=new double[6];
		}
	}
