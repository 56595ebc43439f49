// Settings of the trace displays.
public class TraceSettings
{
	/**
	 * Shared static switch that starts false until some caller sets it.
	 */
	public static boolean traceEnabled = false;
}
