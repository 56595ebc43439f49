/*
 * Wraps a MouseEvent for a plot tool, copying its position into x and y when made and keeping the
 * plot's ViewTransform for turning that position into data values.
 */
import java.awt.event.MouseEvent;

// A mouse event on a plot, as its tool gets it: the kind, the screen position and the plot's transform to data.
public class CanvasMouseEvent
{
	public EventType type;
	public int x;
	public int y;
	public MouseEvent mouseEvent;
	public ViewTransform view;

	public CanvasMouseEvent(EventType type, MouseEvent mouseEvent, ViewTransform view)
	{
		this.type = type;
		this.mouseEvent = mouseEvent;
		this.x = mouseEvent.getX();
		this.y = mouseEvent.getY();
		this.view = view;
	}
}
