/**
 * Holds a start value, tolerance and iteration cap, set by the constructor to 0, 1e-7 and 3000,
 * plus the SettingsOwner passed in.
 */
public class SolverParams {

	// ------------------------------------------------------------------------
	public double startValue;
	public double tolerance;
	public double maxIterations;
	
	final SettingsOwner owner;
	
	
	// ------------------------------------------------------------------------
	protected SolverParams(SettingsOwner settingsOwner) {
		
		owner = settingsOwner;
		startValue = 0.0;
		tolerance = 0.0000001;
		maxIterations = 3000;
	}
}
