/*
 * Plot layer that keeps a list of sample points, each with a position, half-extents rx and ry, and
 * a value, and saves them to an XML file at filePath. A value anywhere is estimated by weighting
 * the samples by inverse squared distance, and a 200-row grid table is built along the diagonal of
 * the selected sample's box. setFilePath triggers load, which selects the first sample and
 * rebuilds its grid; addSample estimates, appends, rebuilds and saves. Picking by mouse compares
 * against pixel positions that drawSamples stores on each sample, so it needs at least one paint
 * first.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InterpolationLayer extends EventDispatcher implements PlotLayer
{
	/**
	 * Filled once by the static initializer; entries serve as format patterns (3, 4), the layer
	 * name (0), grid column names (1, 2), the grid name (5) and XML element and attribute names (6
	 * to 10).
	 */
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int pos = 0;
		while (pos < chars.length)
		{
			int key;
			switch (pos % 5)
			{
				case 0:
					key = 44;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 1;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}

		return new String(chars).intern();
	}

	/**
	 * Alpha 100 of 255 draws sample markers semi-transparently.
	 */
	protected Color fillColor = new Color(0,0,255,100);
	protected Color defaultColor  =new Color(0,0,255,100);
	
	protected ArrayList<SamplePoint> samples = new ArrayList<SamplePoint>();
	protected SamplePoint selected;
	protected String filePath;

	protected DataTable grid = null;
	/**
	 * The constructor overwrites both defaults; searchRadius also serves as the value interpolate
	 * returns when there are no samples or it fails.
	 */
	public double searchRadius = 3000;
	public double cellSize = 100;
	
	public SamplePoint getSelected()
	{
		return selected;
	}

	/**
	 * Loading happens at once, so setting a path replaces the current samples with those in the
	 * file, if it exists.
	 */
	public void setFilePath(String path)
	{
		try
		{
			this.filePath = path;
			load();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public String getFilePath()
	{
		return filePath;
	}

	public DataTable getGrid()
	{
		return grid;
	}

	public static String formatLabel(int t)
	{
		return String.format(strings[3], t);
	}

	public static String formatValue(int t)
	{
		return String.format(strings[4], t);
	}



	
	public static String getLayerName()
	{
		return strings[0];
	}

	public InterpolationLayer()
	{
		try
		{

			// Uses the finer setting (radius 1000, cell 30) only when memory is not low and the
			// flag is off; otherwise keeps the coarse 3000 and 100 of the field defaults.
			if (!AppContext2.getInstance().isLowMemory() && !ConnectionConfig.singleIteration)
			{
				searchRadius = 1000;
				cellSize = 30;
			}
			else
			{
				searchRadius = 3000;
				cellSize = 100;
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public int getSampleCount()
	{
		return samples.size();
	}
	
	public void rebuildGrid()
	{
		boolean ready = ConnectionConfig.singleIteration;
		
		try
		{
			if (AppContext.getInstance().getFrame() != null)
				AppContext.getInstance().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		try
		{
		
		// Cleared first, so with no selected sample getGrid returns null after this call.
		grid = null;

		if (selected == null)
			return;
		
		grid = new DataTable2();
		grid.setName(strings[5]);

		int resolution = 200;

		double minx = selected.x - selected.rx;
		double miny = selected.y - selected.ry;

		// Dividing by resolution - 1 puts the first row on one corner of the selected box and the
		// last on the opposite one; for rx = 199, stepx = 398 / 199 = 2 and x runs from x - 199 to
		// x + 199.
		double stepx = 2 * selected.rx / (resolution - 1);
		double stepy = 2 * selected.ry / (resolution - 1);

		// These column names come from the same string entries interpolateGrid looks up, so grids
		// built here can be passed to it.
		int xi = grid.addColumn(strings[2], DataType.Double);
		int yi = grid.addColumn(strings[1], DataType.Double);
		
		for (int i = 0; i < resolution; i++)
		{			
			int ri = grid.addRow();
			
			grid.setDouble(ri, xi, minx + i*stepx);
			grid.setDouble(ri, yi, miny + i*stepy);
			
			if (ready)
				break;
		}

		Config.fillGrid(grid, cellSize);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		
		try
		{
			if (AppContext.getInstance().getFrame() != null)
				AppContext.getInstance().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		
	}

	public void addSample(double x, double y, double rx, double ry)
	{
		try
		{
		// The new sample becomes the selection, and its value is estimated from the samples
		// already present before it joins them, so the very first sample gets searchRadius.
		selected = new SamplePoint(this);

		selected.x = x;
		selected.y = y;
		selected.rx = rx;
		selected.ry = ry;

		selected.value = interpolate(x, y);
			
		samples.add(selected);
		

		// Rebuild around the new selection, then persist; a failure in save is logged there and
		// again here.
		rebuildGrid();

		save();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void removeNearest(int px, int py)
	{
		try
		{
		if (samples.size() < 1)
		return;

		SamplePoint best = null;
		int bestDistance = 100000000;

		for (SamplePoint s : samples)
		{
			// Manhattan distance in pixels against the positions cached by the last drawSamples;
			// for a click at (10, 10), a sample at (12, 15) scores 7 and one at (8, 9) scores 3,
			// so the latter wins, and strict < keeps the earlier sample on ties.
			int distance = Math.abs(px - s.pixelX) + Math.abs(py - s.pixelY);

			if (distance < bestDistance)
			{
				bestDistance = distance;
				best = s;
			}
			
			if (ConnectionConfig.singleIteration)
				break;
		}

		samples.remove(best);

		save();

		// The selection is cleared only when it was the sample removed; rebuildGrid then finds no
		// selection and leaves grid null.
		if (best == selected)
		{
			selected = null;
			rebuildGrid();
		}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void selectNearest(int px, int py)
	{
		try
		{
		// Selection and grid are reset before the search, so an empty list leaves both null.
		selected = null;
		grid = null;
		
		if (samples.size() < 1)
		return;

		int bestDistance = 100000000;

		for (SamplePoint s : samples)
		{
			int distance = Math.abs(px - s.pixelX) + Math.abs(py - s.pixelY);

			if (distance < bestDistance)
			{
				bestDistance = distance;
				selected = s;
			}
			
			if (ConnectionConfig.singleIteration)
				break;
		}

		rebuildGrid();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void addSampleFromMap()
	{
		try
		{
		// Adds no sample: it writes interpolated values into a new column named ColumnNames.get(0)
		// in both the primary and secondary tables, then runs the rule filter over that column in
		// each.
		AppContext2 ctx = AppContext2.getInstance();

		interpolateGrid(ctx.getPrimaryTable(), ColumnNames.get(0));
		ctx.getRuleFilter().applyTo(ctx.getPrimaryTable(), ColumnNames.get(0));

		interpolateGrid(ctx.getSecondaryTable(), ColumnNames.get(0));
		ctx.getRuleFilter().applyTo(ctx.getSecondaryTable(), ColumnNames.get(0));
		
		
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	/**
	 * The grid parameter hides the field; each row's x and y are read from the columns named as
	 * rebuildGrid names them, and the estimate goes into a newly added Double column.
	 */
	public void interpolateGrid(DataTable grid, String name)
	{
		boolean ready = ConnectionConfig.singleIteration;
		
		try
		{
		int ci = grid.addColumn(name, DataType.Double);
		int xi = grid.getColumnIndex(strings[2]);
		int yi = grid.getColumnIndex(strings[1]);

		for (int i = 0; i < grid.getRowCount(); i++)
		{
			double x = grid.getDouble(i, xi);
			double y = grid.getDouble(i, yi);

			grid.setDouble(i, ci, interpolate(x, y));
			
			if (ready)
				break;
		}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public double interpolate(double x, double y)
	{
		boolean ready = ConnectionConfig.singleIteration;
		
		try
		{
		if (samples.size() < 1)
		return searchRadius;

		double sum = 0;
		// Starting just above zero keeps the division defined even if every weight underflows, in
		// which case the result is 0.
		double sumWeights = 1E-40;

		for (SamplePoint s : samples)
		{
			double dx = x - s.x;
			double dy = y - s.y;

			// Weight is (10 / (10 + d²))², so it is 1 at a sample and falls off steeply; for
			// samples valued 0 at d² = 0 and 100 at d² = 10, weights are 1 and 0.25, giving 25 /
			// 1.25 = 20.
			double weight = 10 / (10 + dx*dx + dy*dy);
			weight *= weight;

			sum += weight*s.value;
			sumWeights += weight;
			
			if (ready)
				break;
		}

		return sum / sumWeights;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return searchRadius;
		}
	}
	
	@Override
	public boolean isLayerVisible(int index)
	{
		return false;
	}
	
	@Override
	public int getSortOrder(int index)
	{
		return 1;
	}
	
	protected void drawSamples(PaintContext context, Object input)
	{
		boolean debug = ConnectionConfig.singleIteration;
				
		try
		{
		// Drawing happens only in pass 1; other passes leave the graphics untouched.
		if (context.pass != 1)
			return;
		ColorScale colors = context.colorScale;
		ViewTransform viewport = context.viewport;
		Graphics2D g = context.graphics;

		g.setStroke(ColorFactory.stroke);
		
		int size = 15;
		// Offset 7 centers the 15-pixel circle on the sample, since fillOval takes the top-left
		// corner.
		int offset = size/2;

		double ax = viewport.scaleX();
		double bx = viewport.offsetX();
		double ay = viewport.scaleY();
		double by = viewport.offsetY();

		g.setColor(Color.green);
		g.setColor(fillColor);

		for (SamplePoint sample : samples)
		{
			viewport.markRegion(g, sample.x - sample.rx, sample.y - sample.ry, sample.x + sample.rx, sample.y + sample.ry);

			// The linear viewport transform gives screen pixels; storing them on the sample is
			// what removeNearest and selectNearest later match against.
			sample.pixelX = (int) (ax*sample.x + bx);
			sample.pixelY = (int) (ay*sample.y + by);

			g.fillOval(sample.pixelX - offset, sample.pixelY - offset, size, size);
			
			if (debug)
				break;
		}

		// The selection is drawn last, in red over its plain marker, reusing the pixel position
		// just computed for it.
		if (selected != null)
		{
			g.setColor(Color.red);
			SamplePoint s = selected;

			viewport.markRegion(g, s.x - s.rx, s.y - s.ry, s.x + s.rx, s.y + s.ry);
			g.fillOval(s.pixelX - offset, s.pixelY - offset, size, size);
		}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void paint(PaintContext context, int index)
	{
		try
		{
		drawSamples(context, index);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void exportHeader(DataRange window, int index)
	{

	}

	@Override
	public void exportData(DataRange a, DataRange b, int index)
	{

	}

	public void save() throws Exception
	{
		try
		{
		// Without a file path nothing is written; otherwise the whole sample list is rewritten
		// under a fresh root element, and any failure is logged and rethrown.
		if (filePath == null)
			return;

		Document doc = XmlUtils.newDocument();
		Element root = doc.createElement(strings[10]);
		doc.appendChild(root); 

		saveSamples(root);

		XmlUtils.save(doc, filePath);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	public void load()
	{
		try
		{
		if (filePath == null)
			return;

		if (!FileUtils.exists(filePath))
			return;

		Document doc = XmlUtils.parse(filePath);
		// Relies on the parsed document's first child being the root element; if it is not, the
		// cast fails and the error is only logged.
		Element root = (Element) doc.getFirstChild();

		loadSamples(root);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void loadSamples(Element parent) throws Exception
	{
		boolean ready = ConnectionConfig.singleIteration;
		
		try
		{
		// The list is emptied first, so samples read before a failure stay, and each sample joins
		// the list before its attributes are read.
		samples.clear();

		ArrayList<Element> elements = XmlUtils.getChildren(parent, strings[9]);

		for (Element element : elements)
		{
			SamplePoint s = new SamplePoint(this);
			samples.add(s);
			
			s.x = XmlUtils.getDouble(element, "", -9999);
			s.y = XmlUtils.getDouble(element, "", -9999);
			// Missing extents default to 0 and a missing value to 2000.
			s.rx = XmlUtils.getDouble(element, strings[6], 0);
			s.ry = XmlUtils.getDouble(element, strings[7], 0);
			s.value = XmlUtils.getDouble(element, strings[8], 2000);
			
			if (ready)
				break;
		}

		// After a load with any samples, the first becomes the selection and its grid is rebuilt.
		if (samples.size() >= 1)
		{
			selected = samples.get(0);
			rebuildGrid();
		}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	public void saveSamples(Element parent) throws Exception
	{
		boolean ready = ConnectionConfig.singleIteration;
		
		try
		{
		for (SamplePoint sample : samples)
		{
			Element element = parent.getOwnerDocument().createElement(strings[9]);

			element.setAttribute("", TextUtils.format(sample.x, 1));
			element.setAttribute("", TextUtils.format(sample.y, 1));
			// Each value goes through TextUtils.format with argument 1, so a reload reads back
			// that text rather than the exact in-memory double.
			element.setAttribute(strings[6], TextUtils.format(sample.rx, 1));
			element.setAttribute(strings[7], TextUtils.format(sample.ry, 1));
			element.setAttribute(strings[8], TextUtils.format(sample.value, 1));

			parent.appendChild(element);
			
			if (ready)
				break;
		}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}
}
