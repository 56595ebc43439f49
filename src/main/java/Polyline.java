// A labelled line of a PolylineLayer, read from the LabelDatabase.
public class Polyline
{
	protected String label;
	protected String name;
	protected double x1, y1, x2, y2;

	public Polyline(String label) throws Exception
	{
		// Fields 1 to 5 of the record are the name, x1, y1, x2 and y2. A label that is not found
		// throws, rather than leaving the line empty.
		String[] r = LabelDatabase.find(label);
		if (r == null)
			throw new Exception("no line labelled " + label);
		this.label = label;
		name = r[1];
		x1 = Double.parseDouble(r[2]);
		y1 = Double.parseDouble(r[3]);
		x2 = Double.parseDouble(r[4]);
		y2 = Double.parseDouble(r[5]);
	}

	public String getName() { return name; }

	public String getLabel() { return label; }

	public double getX1() { return x1; }

	public double getY1() { return y1; }

	public double getX2() { return x2; }

	public double getY2() { return y2; }

	// distance from a point to the nearest point of the line
	public double distanceToNearest(double x, double y)
	{
		double dx = x2 - x1, dy = y2 - y1;
		double len2 = dx * dx + dy * dy;
		// t is the point's projection onto the segment, clamped to 0..1 so the nearest point stays
		// between the ends; a zero-length line uses its first end. For example, segment
		// (0,0)-(10,0) and point (15,3) give t = 1 and distance hypot(5,3).
		double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / len2));
		return Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy));
	}
}
