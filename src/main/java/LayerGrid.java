/*
 * Keeps a layered velocity model as flat grids over the project's survey area: setVelocityModel
 * rebuilds the primary and secondary matrix lists from the model's layer limits and the header
 * extent, and the map-layer methods paint and export only the primary ones. The getters return
 * null for an index outside a list, and getLayerCount follows the model, which is one less than
 * the number of primary matrices a set model builds.
 */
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

	// the layers of the velocity model
	public int getLayerCount()
	{
		return velocityModel == null ? 0 : velocityModel.getColumnCount();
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

	// Builds the matrices from the model's layers (name and limit, the depth of the layer's base) over the extent
	// of the open project's sources and receivers, in cells of the grid's size: the primary matrices hold the depths
	// of the model's top (0) and of each layer's base, the secondary ones the thickness of the whole model and of
	// each layer.
	public void setVelocityModel(ConnectionConfig model)
	{
		velocityModel = model;
		// Both lists are cleared first, so a null model leaves a grid with no matrices and a
		// second call does not append to the first.
		primary.clear();
		secondary.clear();
		if (model == null)
			return;
		try
		{
			DataRange x = new DataRange(), y = new DataRange();
			DataTable headers = EikonalGrid.projectHeaders();
			String[][] pairs = { { "SourceX", "SourceY" }, { "GroupX", "GroupY" } };
			for (int p = 0; headers != null && p < pairs.length; p++)
				if (headers.getColumnIndex(pairs[p][0]) >= 0 && headers.getColumnIndex(pairs[p][1]) >= 0)
				{
					headers.collectRange(pairs[p][0], x);
					headers.collectRange(pairs[p][1], y);
				}
			// With no usable headers the extent is the single point (0, 0), giving one cell each
			// way.
			if (x.isEmpty())
			{
				x.add(0.0);
				y.add(0.0);
			}
			// One cell more than the extent needs: an x range of 95 with cells of 10 gives 1 + 10
			// = 11 columns.
			int nx = 1 + (int)Math.ceil(x.getRange() / cellSize), ny = 1 + (int)Math.ceil(y.getRange() / cellSize);
			int n = model.getColumnCount();
			double bottom = n > 0 ? model.getColumn(n - 1).limit : 0.0;
			primary.add(matrix(nx, ny, 0.0, x, y));
			secondary.add(matrix(nx, ny, bottom, x, y));
			// With limits 100 and 250 the primary matrices hold 0, 100, 250 and the secondary ones
			// 250, 100, 150.
			for (int i = 0; i < n; i++)
			{
				double top = i > 0 ? model.getColumn(i - 1).limit : 0.0;
				primary.add(matrix(nx, ny, model.getColumn(i).limit, x, y));
				secondary.add(matrix(nx, ny, model.getColumn(i).limit - top, x, y));
			}
		}
		catch (Exception e)
		{
			// A failure leaves the lists with whatever matrices were added before it.
			ErrorLogger.log(e);
		}
	}

	// an nx by ny matrix of one value whose first cell lies at the smallest x and y
	protected MatrixLayer matrix(int nx, int ny, double value, DataRange x, DataRange y) throws Exception
	{
		// Indexed [x][y]; the value is cast to float before filling.
		float[][] values = new float[nx][ny];
		for (float[] column : values)
			java.util.Arrays.fill(column, (float)value);
		MatrixLayer layer = new MatrixLayer(values);
		layer.setOffset(x.getMin(), y.getMin());
		layer.setScale(cellSize, cellSize);
		return layer;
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
		// Paints in list order, the model's top first, then each layer's base.
		for (MatrixLayer m : primary)
			m.paint(context, mode);
	}

	public void exportData(DataRange x, DataRange y, int mode)
	{
		for (MatrixLayer m : primary)
			m.exportData(x, y, mode);
	}

	public void exportHeader(DataRange values, int mode)
	{
		for (MatrixLayer m : primary)
			m.exportHeader(values, mode);
	}
}
