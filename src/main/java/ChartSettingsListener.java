/**
 * A callback that is given a configuration, a parameter index and a success flag, and returns
 * nothing.
 */
public interface ChartSettingsListener {
	abstract void onUpdate(ConfigBase configSettings,  int parameterIndex, boolean success);
}
