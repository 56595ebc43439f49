/*
 * Keeps trend profiles in three parallel lists (location, offsets, times) that addProfile and
 * clear keep in step, so index k of each belongs to the same profile. setLocation must come before
 * addProfile, which tags the new profile with the last location set. curveOffset reads every
 * profile at one offset and returns their mean.
 */
import java.awt.Component;
import java.util.ArrayList;

// The moveout trend chart: the trend profiles (time against offset, one per grid cell) that a trend job
// installs, and the reduction (a linear rate) and trend curve that sketched lines are adjusted by.
public class Chart
{
	public boolean applyRate = false;
	public double rate = 1.0;
	public boolean applyCurve = false;
	public TrendCurve curve = new TrendCurve();

	protected double locationX, locationY;
	protected ArrayList<double[]> locations = new ArrayList<double[]>();
	protected ArrayList<float[]> positions = new ArrayList<float[]>();
	protected ArrayList<float[]> averages = new ArrayList<float[]>();

	public void clear()
	{
		locations.clear();
		positions.clear();
		averages.clear();
	}

	// the position of the profiles added next
	public void setLocation(double x, double y)
	{
		locationX = x;
		locationY = y;
	}

	public void addProfile(int count, float[] binPositions, float[] binAverages)
	{
		// Only the first count values are copied, so the caller can reuse its arrays, and a count
		// beyond their length throws.
		float[] p = new float[count], a = new float[count];
		System.arraycopy(binPositions, 0, p, 0, count);
		System.arraycopy(binAverages, 0, a, 0, count);
		locations.add(new double[] { locationX, locationY });
		positions.add(p);
		averages.add(a);
	}

	public int getProfileCount()
	{
		return positions.size();
	}

	// the mean trend of the profiles at offset x; with clamp, x is first held within x1..x2
	public double curveOffset(double x1, double x2, double x, boolean clamp)
	{
		if (clamp)
			x = Math.max(Math.min(x1, x2), Math.min(Math.max(x1, x2), x));
		double sum = 0.0;
		int n = 0;
		for (int k = 0; k < positions.size(); k++)
		{
			float[] p = positions.get(k), a = averages.get(k);
			if (p.length == 0)
				continue;
			double v;
			// Offsets before the first or after the last position take the end value, and each
			// profile's positions are walked as ascending.
			if (x <= p[0])
				v = a[0];
			else if (x >= p[p.length - 1])
				v = a[p.length - 1];
			else
			{
				int i = 1;
				while (p[i] < x)
					i++;
				// Linear between neighbours: positions 0, 100 and times 10, 30 give 15 at x = 25.
				v = a[i - 1] + (a[i] - a[i - 1]) * (x - p[i - 1]) / (p[i] - p[i - 1]);
			}
			sum += v;
			n++;
		}
		// Empty profiles are skipped, and with no profiles the result is 0.
		return n == 0 ? 0.0 : sum / n;
	}

	public void refresh(Component view)
	{
		if (view != null)
			view.repaint();
	}
}
