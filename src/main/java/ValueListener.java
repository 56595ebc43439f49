/**
 * Callback that receives a ZoomScrollBar, an integer id, and min and max values.
 */
public interface ValueListener
{


	public void onValueChanged(ZoomScrollBar zoombar, int id, double min, double max);
}
