/*
 * Draws a set of chosen points as black-outlined filled circles on a chart layer. Callers add
 * points as (key, color) pairs. On paint, the series name selects one of two data tables and its
 * filter from the shared context. Each key still present in that filter resolves to a table row,
 * and two columns of that row give data coordinates that the viewport's scale and offset map to
 * pixels. The layer reports itself as not visible and its export methods write nothing.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class ChartSeries implements PlotLayer {

	public ChartSeries(String methodName) {
		this.name = methodName;
		label = methodName + ChartSeries.strings[0];
	}
	
	public void clearPoints() { points.clear(); }
	
	/**
	 * The value is not a coordinate but a key looked up in the selected filter during paint, so a
	 * point whose key later leaves the filter is simply not drawn.
	 */
	public void addPoint(int filterValue, Color pointColor) {
		SeriesPoint style = new SeriesPoint(this);
		style.value = filterValue;
		style.color = pointColor;
		points.add(style);
	}
	
	protected ArrayList<SeriesPoint> points = new ArrayList<SeriesPoint>();
	protected String name;
	protected String label;

	
	@Override
	public boolean isLayerVisible(int level) { return false; }
	
	@Override
	public int getSortOrder(int level) { return 0; }

	@Override
	public void paint(PaintContext data, int mode) {
		try {
			// Only pass 0 draws; every other pass returns at once, so each point is drawn at most
			// once per repaint.
			if ( data.pass != 0) { return; }
			ColorScale colorizer = data.colorScale;
			ViewTransform view = data.viewport;
			Graphics2D g = data.graphics;

			double xScale = view.scaleX();
			double xOffset = view.offsetX();
			double yScale = view.scaleY();
			double yOffset = view.offsetY();
			int xPos; int yPos;

			DataTable table = null;
			Filter filter = null;
			// The name is compared ignoring case. When it matches neither string, table stays null
			// and nothing is drawn. If both strings were equal, the second test would win and the
			// primary pair would be used.
			if (this.name.equalsIgnoreCase(ChartSeries.strings[3])) {
				table = AppContext2.getInstance().getSecondaryTable();
				filter = AppContext2.getInstance().getSecondaryFilter();
			}
			if (this.name.equalsIgnoreCase(ChartSeries.strings[2])) {
				table = AppContext2.getInstance().getPrimaryTable();
				filter = AppContext2.getInstance().getPrimaryFilter();
			}
			if (table == null) { return; }

			int tmpLabel = table.getColumnIndex(this.label);
			int valueLabel = table.getColumnIndex(ChartSeries.strings[1]);
			int selectLabel = table.getColumnIndex(ChartSeries.strings[4]);

			// The circle diameter scales with the horizontal zoom and is clamped to 13..33 pixels.
			// For example, xScale 0.3 gives 0.3*60=18, so radius 18 and xHalf 9; in high-density
			// mode 0.3*205=61 is clamped to 33, with xHalf 16.
			double pixel = 60.0;
			if ( AppContext2.getInstance().isHighDensity()) {
				pixel = 205.0;
			}
			int radius = Math.min( Math.max( (int)(xScale*pixel), 13) , 33);
			int xHalf = radius / 2;
			g.setStroke( ColorFactory.stroke);

			Iterator<SeriesPoint> itr = points.iterator();
			while (itr.hasNext()) {
				SeriesPoint style = itr.next();
				// The filter maps the stored key to a row index in the table; that row supplies
				// the x value and the y value.
				if ( filter.contains(style.value)) {
					int dRow = filter.indexOf( style.value);
					double dValue = table.getDouble(dRow, valueLabel);
					double dSize = table.getDouble(dRow, selectLabel);

					// Data values become pixels by scale times value plus offset, truncated toward
					// zero. Subtracting xHalf from both axes centres the circle on that pixel.
					xPos = (int)((xScale*dValue) + xOffset);
					yPos = (int)((yScale*dSize) + yOffset);

					g.setColor( style.color);
					g.fillOval( xPos - xHalf, yPos - xHalf, radius, radius);
					// The outline is drawn after the fill so the black edge stays visible over the
					// point's own color.
					g.setColor( Color.BLACK);
					g.drawOval( xPos - xHalf, yPos - xHalf, radius, radius);
				}
			}
		} 
		catch (Exception ex) { ErrorLogger.log(ex); }
	}

	@Override
	public void exportHeader( DataRange buffer, int headerType) {  }
	@Override
	public void exportData( DataRange buffer, DataRange guide, int exportType) {  }
	

	private static final String[] strings;

	// decodes the masked string table
	static {
		// Each pass XORs the current string with a key that repeats every five characters and
		// stores it in the slot that i points to. It then moves i on. The pass that fills slot 4
		// leaves the loop, so all five slots are set in order.
		String[] s = new String[5];
		String s2 = "";
		int i = -1;
		decode:
		while (true) {
			char[] cVal = s2.toCharArray();
			int p = 0;
			while (p < cVal.length) {
				int key;
				switch (p % 5) {
				case 0: key = 9; break;
				case 1: key = 93; break;
				case 2: key = 53; break;
				case 3: key = 21; break;
				default: key = 114; break;
				}
				cVal[p] = (char)(cVal[p] ^ key);
				++p;
			}
			s2 = (new String(cVal)).intern();
			switch (i) {
			case 0: s[1] = s2; s2 = ""; i = 1; continue;
			case 1: s[2] = s2; s2 = ""; i = 2; continue;
			case 2: s[3] = s2; s2 = ""; i = 3; continue;
			case 3: s[4] = s2; break decode;
			default: s[0] = s2; s2 = ""; i = 0; continue;
			}
		}
		strings = s;
	}

}
