/*
 * Holds one key's code, its display text and its press, release and type modes for a KeyMap; the
 * constructor takes the text from the key code when none is given.
 */
import java.awt.event.KeyEvent;

public class KeyBinding {
	final KeyMap owner;
	public int keyCode = 48;
	public String text = "";
	public KeyMode pressMode = KeyMode.Off;
	public KeyMode releaseMode = KeyMode.Off;
	public KeyMode typeMode = KeyMode.Off;

	private static final String[] strings = {"", ""};

	public KeyBinding(KeyMap owner, int keyCode, String text, KeyMode pressMode, KeyMode releaseMode, KeyMode typeMode) {
		this.owner = owner;
		try {
			this.keyCode = keyCode;
			this.text = text;
			// A null text is replaced by the name from KeyEvent.getKeyText; codes 44, 46, 59 and
			// 47 then override any text, whether given or derived.
			if (text == null) this.text = KeyEvent.getKeyText(keyCode);
			if (keyCode == 44) this.text = strings[0];
			if (keyCode == 46) this.text = strings[1];		
			if (keyCode == 59) this.text = "";
			if (keyCode == 47) this.text = "";
			this.pressMode = pressMode;
			this.releaseMode = releaseMode;
			this.typeMode = typeMode;			
		}
		catch (Exception ex) {ErrorLogger.log(ex);}
	}

}
