// One segment of a SegmentLayer: from (x1,y1) to (x2,y2) in data coordinates.
public class Segment
{
	public double x1, y1, x2, y2;
	/**
	 * The layer this segment belongs to, fixed at construction.
	 */
	final SegmentLayer owner;

	public Segment(SegmentLayer owner, double x1, double y1, double x2, double y2)
	{
		this.owner = owner;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
