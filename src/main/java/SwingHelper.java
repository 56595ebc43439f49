/*
 * Static Swing helpers set the cursor on the frame held by AppContext, apply an enabled state or
 * background colour to a component and, optionally, to its whole child tree, and parse integer or
 * double text against a fallback and a range. The field variants also write the clamped or
 * fallback value back into the text field. Failures are logged through ErrorLogger or turned into
 * the fallback instead of being thrown. The two tree walks read the shared stopFlag once at the
 * start of each call.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class SwingHelper {

	/**
	 * The type goes to Cursor.getPredefinedCursor, so it must be a Cursor constant such as
	 * Cursor.WAIT_CURSOR. An unknown type throws IllegalArgumentException, which is logged. If no
	 * frame is registered the method returns without doing anything.
	 */
	public static void setCursorType(int type) {
		try {
			JFrame frame = AppContext.getInstance().getFrame();
			if (frame == null) return;

			frame.setCursor(Cursor.getPredefinedCursor(type));

		} catch (Exception ex) {ErrorLogger.log(ex);}
	}

	static public void setEnabledRecursive(Component comp, boolean enabled, boolean recursive) {
		// The flag is copied once per call, and every recursive call takes its own copy. If the
		// flag was true at that moment, each level's loop stops after its first child. Changing
		// the flag during the walk does not affect calls already running.
		boolean stop = stopFlag;
		try {
			if (comp == null) return;

			comp.setEnabled(enabled);

			// With recursive false only comp itself changes. With true, every descendant Container
			// is visited depth-first.
			if (recursive) {
				if (comp instanceof Container) {
					Component[] children = ((Container)comp).getComponents();
					if (children != null) {
						for (Component child : children) {
							setEnabledRecursive(child, enabled, true);

							if (stop) {
								break;
							}
						}
					}
				}
			}
		} catch (Exception ex) {ErrorLogger.log(ex);}
	}

	public static void setBackgroundRecursive(Component comp, Color color, boolean recursive) {
		boolean stop = stopFlag;
		try {
			if (comp == null) return;

			comp.setBackground(color);

			if (recursive) {
				if (comp instanceof Container) {
					Component[] children = ((Container)comp).getComponents();

					if (children != null) {
						for (Component child : children) {
							setBackgroundRecursive(child, color, true);

							if (stop) {
								break;
							}
						}
					}
				}
			}
		} catch (Exception ex) {ErrorLogger.log(ex);}
	}

	/**
	 * Values above max become max and values below min become min, so "150" with min 0 and max 100
	 * gives 100. Null, empty or non-numeric text gives fail, and fail itself is not clamped.
	 */
	public static int parseIntClamped(String text, int fail, int min, int max) {
		try {
			int value = Integer.parseInt(text);
			if (value > max)
				return max;
			else if (value < min)
				return min;
			else
				return value;

		} catch (Exception ex) {
			return fail;
		}
	}

	/**
	 * Works like parseIntClamped but also rewrites the field. With min 0, "-5" becomes "0" in the
	 * field and 0 is returned. Unparsable text is replaced by fail, and in-range text is left as
	 * typed.
	 */
	public static int clampFieldInt(JTextField field, int fail, int min, int max) {
		try {
			String text = field.getText();
			int value = Integer.parseInt(text);
			if (value > max) {
				field.setText(Integer.toString(max));
				return max;
			} else if (value < min) {
				field.setText(Integer.toString(min));
				return min;
			} else
				return value;

		} catch (Exception ex) {
			// With a null field this throws again; the inner catch swallows it, so fail is still
			// returned.
			try {
				field.setText(Integer.toString(fail));
			} catch (Exception ex2) {}
		}
		return fail;
	}

	/**
	 * "NaN" parses, and both comparisons are false for NaN, so NaN is returned and the field is
	 * left unchanged.
	 */
	public static double clampFieldDouble(JTextField field, double fail, double min, double max) {
		try {
			String text = field.getText();
			double value = Double.parseDouble(text);
			if (value > max) {
				field.setText(Double.toString(max));
				return max;
			} else if (value < min) {
				field.setText(Double.toString(min));
				return min;
			} else
				return value;

		} catch (Exception ex) {
			try {
				field.setText(Double.toString(fail));
			} catch (Exception ex2) {}
		}
		return fail;
	}

	/**
	 * As in the field variant, NaN passes both range checks and is returned as is.
	 */
	public static double parseDoubleClamped(String text, double fail, double min, double max) {
		try {
			double value = Double.parseDouble(text);
			if (value > max)
				return max;
			else if (value < min)
				return min;
			else
				return value;

		} catch (Exception ex) {
			return fail;
		}
	}

	/**
	 * Read only at the start of each recursive call, never inside a loop.
	 */
	public static boolean stopFlag;

}
