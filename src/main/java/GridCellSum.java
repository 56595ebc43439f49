/**
 * Accumulates a running sum and count of values for one grid cell; count starts at 1e-20 rather
 * than zero, so sum / count gives 0 instead of NaN for an empty cell.
 */
public class GridCellSum
{
	public int row;
	public int col;
	public double sum;
	public double count;
	final GridCellOwner owner;
	public double maxValue;

	public GridCellSum(GridCellOwner owner, int col, int row)
	{
		boolean toggled = GridCellOwner.toggled;
		this.owner = owner;
		this.sum = 0f;
		this.count = 0.00000000000000000001;
		maxValue=0;
		this.col = col;
		this.row = row;
		if (FlagSwitch.active)
			GridCellOwner.toggled = !toggled;
	}

	public void add(float z)
	{
		sum += z;
		count += 1;
	}
}
