// How a velocity model is inverted: from a linear starting velocity, or from interactive picks.
public enum InversionMode
{
	/**
	 * Declared first, so Linear has ordinal 0 and InteractivePicks 1.
	 */
	Linear,
	InteractivePicks
}
