public interface Callback2 {
	abstract void onUpdate(ConfigBase configSettings,  int parameterIndex, boolean success);
}
