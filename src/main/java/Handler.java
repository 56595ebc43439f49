/**
 * Callback that receives a popup button and a string value to act on.
 */
public interface Handler {
	
	public void process(PopupButton button, String value);
	
}
