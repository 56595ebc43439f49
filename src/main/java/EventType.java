// The kinds of mouse event a plot passes on to its tool.
public enum EventType
{
	/**
	 * Declaration order sets the ordinals, from MousePressed at 0.
	 */
	MousePressed,
	MouseReleased,
	MouseMoved,
	MouseDragged
}
