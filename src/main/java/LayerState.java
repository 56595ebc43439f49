/*
 * Marks an active histogram panel with a dark grey frame one pixel inside the canvas edge, in the
 * second pass only. It exports no ranges, so it never changes the fit or the colour range.
 */
import java.awt.Color;

// The state layer of a histogram panel: while active it frames the panel to show it is taking part.
public class LayerState implements PlotLayer
{
	public boolean active = false;

	@Override
	public boolean isLayerVisible(int mode)
	{
		return active;
	}

	@Override
	public int getSortOrder(int mode)
	{
		// The lowest sort order puts it first among layers of equal order.
		return -9999;
	}

	@Override
	public void paint(PaintContext context, int mode)
	{
		if (!active || context.pass != 1)
			return;
		context.graphics.setColor(Color.darkGray);
		context.graphics.drawRect(1, 1, context.canvas.getWidth() - 3, context.canvas.getHeight() - 3);
	}

	@Override
	public void exportData(DataRange x, DataRange y, int mode)
	{
	}

	@Override
	public void exportHeader(DataRange header, int mode)
	{
	}
}
