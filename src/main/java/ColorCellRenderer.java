import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Renders colors in table cells.
 */
public class ColorCellRenderer extends JLabel implements TableCellRenderer {

	Border plainBorder = null;
	Border selectedBorder = null;
	boolean showBorder = true;

	/**
	 * Create renderer for color in a table cell. Renderer shows a solid background in the given color,
	 * optionally with a selection border, and a tooltip listing the color values.
	 * 
	 * @param showBorder whether a border is drawn around the color
	 */
	public ColorCellRenderer(boolean showBorder) {
		this.showBorder = showBorder;
		setOpaque(true); // MUST do this for background to show up
	}

	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		try {
			if (obj == null) {
				return this;
			}
			if (obj instanceof Color == false) {
				return this;
			}
			Color newColor = (Color) obj;
			setBackground(newColor);
			if (showBorder) {
				if (isSelected) {
					if (selectedBorder == null) {
						selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
					}
					this.setBorder(selectedBorder);
				} else {
					if (plainBorder == null) {
						plainBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
					}
					this.setBorder(plainBorder);
				}
			}
			setToolTipText(strings[1]
					+ newColor.getRed() + strings[0] + newColor.getGreen() + strings[0] + newColor.getBlue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	private static final String[] strings;

	static {
		String[] strs = new String[2];
		String src = "";

		int key = -1;

		/* decryption routine */
		decrypt: for (;;) {
			key++;
			char[] chars = src.toCharArray();

			int i = 0;
			while (i < chars.length) {
				switch (i % 5) {
					default:
						chars[i] = (char) (chars[i] ^ 14);
						break;
					case 0:
						chars[i] = (char) (chars[i] ^ 107);
						break;
					case 1:
						chars[i] = (char) (chars[i] ^ 109);
						break;
					case 3:
						chars[i] = (char) (chars[i] ^ 44);
						break;
					case 2:
						chars[i] = (char) (chars[i] ^ 91);
						break;
				}
				i++;
			}

			/* end of decryption routine */

			src = new String(chars).intern();

			switch (key) {
				case 0:
					strs[0] = src;
					src = "";
					break;
				case 1:
					strs[1] = src;
					strings = strs;
					break decrypt;
				default:
					strs[1] = src;
					src = "";
					break;
			}
		}
	}
}
