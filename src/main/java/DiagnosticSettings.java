// Guard of the segment loops; it stays 0.
public class DiagnosticSettings
{
	/**
	 * Public, static and not final, so any code can change it.
	 */
	public static int debugLevel = 0;
}
