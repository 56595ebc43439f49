// Told by a ColorScaleView when the user drags its range (rangeChanged) and lets go (rangeCommitted).
public interface ColorScaleListener
{
	void rangeChanged(Object source);

	/**
	 * Sent on every release, even after a press with no drag.
	 */
	void rangeCommitted(Object source);
}
