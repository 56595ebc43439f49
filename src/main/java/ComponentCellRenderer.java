/*
 * Renders each list entry as a new label. An OptionsBase value shows its title, or its class's
 * simple name when the title is empty, and takes the list's selected or normal colours. Any other
 * value, or an exception while building the label, gives a plain label with the default text,
 * which the static initializer builds once.
 */
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComponentCellRenderer implements ListCellRenderer {

// Public methods
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		try {
			if (!(value instanceof OptionsBase)) return new JLabel(defaultLabelText);
			OptionsBase localOptions = (OptionsBase) value;
			JLabel label = new JLabel(localOptions.getTitle().isEmpty() ? localOptions.getClass().getSimpleName() : localOptions.getTitle());
			// Without opacity, the background colour set next would not be painted.
			label.setOpaque(true);
			label.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			return label;
}		
		catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception was caught and printed.
		return new JLabel(defaultLabelText);
	}

// Private variables
	private static final String defaultLabelText;

    // Decodes the obfuscated label text
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 92;
                    break;
            }
            // XORs each character with a key chosen by its position modulo 5, so the five keys
            // repeat every five characters.
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        defaultLabelText = new String(chars).intern();
    }
}
