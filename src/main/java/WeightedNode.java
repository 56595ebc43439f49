/**
 * Per-node record tied to a NodeSet; weight and count start at zero.
 */
public class WeightedNode
{
	public int rank;
	public int index;
	
	public double weight;
	public int count;
	
	final NodeSet owner;

	public WeightedNode(NodeSet owner, int index)
	{
		this.owner = owner;
		this.weight = 0;
		this.count = 0;
		this.index = index;
		
	}
}
