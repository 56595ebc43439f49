/*
 * Collects straight segments added by addSegment and draws them all with one shared
 * half-transparent red colour and six-pixel stroke in paint pass 0. exportData writes the x end
 * points into aData and the y end points into aRows. isLayerVisible always reports false and
 * getSortOrder always 0, whatever the mode.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class SegmentLayer implements PlotLayer {
	protected ArrayList<Segment> segments = new ArrayList<Segment>();
	/**
	 * Alpha 128 lets the plot show through the segments.
	 */
	public Color	color = new Color(255, 0, 0, 128);
	public BasicStroke stroke = new BasicStroke(6);

	public void addSegment(double ax1, double ay1, double ax2, double ay2) {
		try {
			segments.add(new Segment(this, ax1,ay1,ax2,ay2));   
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
	}

	public void clear() {
		segments.clear();
	}

	@Override
	public void exportHeader(DataRange aHeader, int axesMask) {}

	@Override
	public void exportData(DataRange aData, DataRange aRows, int axesMask) {
		// Each segment appends two values to each range, x1 then x2 and y1 then y2, so the two
		// ranges stay paired index by index.
		try {
			for( Segment dd : segments) {
				aData.add(dd.x1);
				aData.add(dd.x2);
				aRows.add(dd.y1);    	   
				aRows.add(dd.y2);
			   	if (DiagnosticSettings.debugLevel != 0) break;    	   
			}  
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
	}

	@Override
	public boolean isLayerVisible(int aMode) {
		return false;
	}

	@Override
	public int getSortOrder(int aMode) {
		return 0;
	}

	@Override
	public void paint(PaintContext context, int bgOrFg) {
		try {
			if (context.pass != 0) return;

			ColorScale colormap = context.colorScale;
			ViewTransform xform = context.viewport;
			Graphics2D g = context.graphics;

			// Stroke and colour are set once before the loop because every segment shares them.
			g.setStroke(stroke);        	   
			g.setColor(color);        

			double xscale = xform.scaleX();
			double xoffset = xform.offsetX();
			double yscale = xform.scaleY();
			double yoffset = xform.offsetY();

			for( Segment dd : segments) {

				// World value times scale plus offset, truncated to int, gives the pixel position
				// of each end point.
				g.drawLine( (int) ( dd.x1*xscale+xoffset ),
						(int) ( dd.y1*yscale+yoffset ),
						(int) ( dd.x2*xscale+xoffset ),
						(int) ( dd.y2*yscale+yoffset ) );

				if (DiagnosticSettings.debugLevel != 0) break;    	   
			}  	   
		}
		catch(Exception ex) {ErrorLogger.log(ex);}
	}

}
