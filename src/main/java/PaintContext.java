/*
 * Bundles what painting code needs for one paint: the graphics, the view transform, the colour
 * scale and the LayerManager. The constructor does not set pass, sortOrder or panelIndex, so they
 * stay zero until assigned.
 */
import java.awt.Graphics2D;

// What a plot hands its layers and tool when it paints: the graphics, the transform from data to screen (the tool's
// is the identity: it draws in the pixels of its mouse events, as CanvasMouseEvent gives them),
// the colour scale, the pass (0 below, 1 above), the sort order being drawn and the plot drawn on.
public class PaintContext
{
	public Graphics2D graphics;
	public ViewTransform viewport;
	public ColorScale colorScale;
	public int pass;
	public int sortOrder;
	public int panelIndex;
	public LayerManager canvas;

	public PaintContext(Graphics2D graphics, ViewTransform viewport, ColorScale colorScale, LayerManager canvas)
	{
		this.graphics = graphics;
		this.viewport = viewport;
		this.colorScale = colorScale;
		this.canvas = canvas;
	}

	// a line between two data points, drawn through the plot's transform from data to screen (the one the mouse
	// events carry; a tool's own viewport maps the events' pixels, see LayerManager)
	public void drawLine(double x1, double y1, double x2, double y2)
	{
		// Goes through the canvas's own view rather than the viewport field, so the segment
		// follows the plot's mapping even when viewport is the identity.
		canvas.getView().drawSegment(graphics, x1, y1, x2, y2);
	}
}
