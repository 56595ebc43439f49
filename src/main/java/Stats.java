/**
 * Holds min, max, sum and a value array for one fixed owning Layer.
 */
public class Stats
{
	public double min;
	public double max;
	public double sum;
	public double[] values;
	
	final Layer owner;

	public Stats(Layer owner) 
	{
		this.owner = owner;
	}
}
