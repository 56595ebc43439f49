public class Node2
{
	public int rank;
	public int index;
	
	public double weight;
	public int count;
	
	final NodeSet owner;

	public Node2(NodeSet owner, int index)
	{
		this.owner = owner;
		this.weight = 0;
		this.count = 0;
		this.index = index;
		
	}
}
