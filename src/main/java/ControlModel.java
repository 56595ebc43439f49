// A bubble overlay: a map layer of a table's rows whose marker sizes show a third column (MapLayer.setSize),
// with whether its rows may be selected.
public class ControlModel extends MapLayer
{
	/**
	 * Starts false, so a new layer's rows cannot be selected.
	 */
	public boolean selectionEnabled = false;
}
