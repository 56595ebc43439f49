import java.util.ArrayList;

// A layered velocity model on a grid turned by theta (radians) with square cells of the given size:
// per layer a primary, secondary and tertiary matrix layer that a map can show.
public class LayerGrid implements PlotLayer
{
	protected double theta;
	protected double cellSize;
	protected String name = "";
	protected ArrayList<MatrixLayer> primary = new ArrayList<MatrixLayer>();
	protected ArrayList<MatrixLayer> secondary = new ArrayList<MatrixLayer>();
	protected ArrayList<MatrixLayer> tertiary = new ArrayList<MatrixLayer>();

	public LayerGrid(double theta, double cellSize)
	{
		this.theta = theta;
		this.cellSize = cellSize;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public int getLayerCount()
	{
		return primary.size();
	}

	public MatrixLayer getPrimaryLayer(int index)
	{
		return index >= 0 && index < primary.size() ? primary.get(index) : null;
	}

	public MatrixLayer getSecondaryLayer(int index)
	{
		return index >= 0 && index < secondary.size() ? secondary.get(index) : null;
	}

	public MatrixLayer getTertiaryLayer(int index)
	{
		return index >= 0 && index < tertiary.size() ? tertiary.get(index) : null;
	}

	// the velocity model the layers were set up from
	protected ConnectionConfig velocityModel;

	public void setVelocityModel(ConnectionConfig model)
	{
		velocityModel = model;
	}

	public ConnectionConfig getVelocityModel()
	{
		return velocityModel;
	}

	// as a map layer: the primary matrices of its layers (a new grid has none)
	public boolean isLayerVisible(int mode)
	{
		return true;
	}

	public int getSortOrder(int mode)
	{
		return 0;
	}

	public void paint(PaintContext context, int mode)
	{
		for (MatrixLayer m : primary)
			m.paint(context, mode);
	}

	public void exportData(Accumulator x, Accumulator y, int mode)
	{
		for (MatrixLayer m : primary)
			m.exportData(x, y, mode);
	}

	public void exportHeader(Accumulator values, int mode)
	{
		for (MatrixLayer m : primary)
			m.exportHeader(values, mode);
	}
}
