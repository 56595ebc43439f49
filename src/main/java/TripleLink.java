public class TripleLink
{
	//Data members
	public Link first = null;
	public Link second = null;
	public Link third = null;
	
	//Constructors
	public TripleLink(Link first, Link second, Link third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	//Clears references to the Links inside this triple link
	public void clear()
	{
		first = null;
		second = null;
		third = null;
	}
}
