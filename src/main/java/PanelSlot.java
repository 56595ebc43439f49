/*
 * Holds one component placed in a SlotPanel together with its zoom, size and margin; the
 * constructor raises any zoom below 2.0 to 2.0, so 0.5 becomes 2.0 while 150.0 stays.
 */
import javax.swing.JComponent;

public class PanelSlot {
	
	final SlotPanel parent;
	
	public PanelSlot(SlotPanel panel, JComponent comp, double dZoom) {
		this.parent = panel;
		this.component = null;
		this.zoom = 100.0;
		this.zoom = Math.max( dZoom, 2.0);
		this.component = comp;
	}
	
	public JComponent component;	
	public double zoom;
	public int width;
	public int height;
	public int margin;
	
	
}
