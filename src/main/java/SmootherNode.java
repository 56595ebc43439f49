/**
 * Running x, y and weight sums for a MeshSmoother; the weight starts at 1e-50, not zero.
 */
public class SmootherNode {
	public double sumX;
	public double sumY;
	public double weightSum;
	
	protected SmootherNode(final MeshSmoother gridDataSource) {
		owner = gridDataSource;
		sumX = 0.0;
		sumY = 0.0;
		weightSum = 1e-50;
	}
	final MeshSmoother owner;
}
