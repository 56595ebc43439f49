/*
 * Holds shared layer state with no behavior: a version number, a value range, scale, width and
 * height, two GridData grids, a ten-float buffer, named groups and a DataSet context.
 */
import java.util.ArrayList;

public class LayerBase
{
	protected int version = 2770071;
	protected double minValue;
	protected double maxValue;
	protected double scale;
	protected int width;
	protected int height;
	
	protected Grid<GridData> primaryList = new Grid<GridData>();
	protected Grid<GridData> secondaryList = new Grid<GridData>();
	
	protected float[] buffer = new float[10];
	
	protected ArrayList<NamedGroup> items = new ArrayList<NamedGroup>();
	
	protected DataSet context = new DataSet();
}
