/**
 * Public index and value bounds with a step size; reversed and enabled start false; the owning
 * ControlModel is fixed at construction.
 */
public class SelectionState {

	public int startIndex;
	public int endIndex;
	public double startValue;
	public double endValue;
	public double stepSize;
	public boolean reversed;
	public boolean enabled;

	protected SelectionState(final ControlModel controlModel) {

		owner = controlModel;
		reversed = false;
		enabled = false;
	}

	final ControlModel owner;
}
