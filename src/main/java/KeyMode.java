// What a key binding does on a key event.
public enum KeyMode
{
	/**
	 * The sole constant, so every non-null KeyMode value is Off.
	 */
	Off
}
