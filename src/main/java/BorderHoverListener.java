/*
 * Shows a button's border only while the pointer is over it. Entering turns border painting on and
 * leaving turns it off, for any AbstractButton the listener is attached to. Other components are
 * ignored, and exceptions are logged rather than thrown.
 */
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class BorderHoverListener extends MouseAdapter {

	@Override
	public void mouseEntered( MouseEvent ex) {
		try {
			Component c = ex.getComponent();
			// The instanceof check lets the same listener sit on non-button components without a
			// ClassCastException.
			if ( c instanceof AbstractButton) {
				((AbstractButton)c).setBorderPainted ( true);
			}
		}
		catch (Exception error) { ErrorLogger.log(error); }
	}

	@Override
	public void mouseExited( MouseEvent ex) {
		try {
			Component c = ex.getComponent();
			if ( c instanceof AbstractButton) {
				((AbstractButton)c).setBorderPainted ( false);
			}
		}
		catch (Exception error) { ErrorLogger.log(error); }
	}

}
