/*
 * Shows an application-modal dialog around an Item panel built from the two flags and this dialog,
 * which also listens for item changes. Adding or removing an item disposes the dialog; removing
 * one first prints a decoded line.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ResultDialog extends JDialog  implements ActionListener, Refreshable, ItemChangeListener {
	
	// ------------------------------------------------------------------------
	protected Item contentPanel;
	protected int resultCode = 0;

	// strings are stored XOR-encoded and decoded on class load
	private final static String[] strings;

	static {
		String[] encoded = new String[] {
				"", "", ""
				};
		strings = new String[encoded.length];
		for (int n=0; n<encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}

	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int n=0; n<chars.length; n++) {
			int key;
			// The key cycles with position mod 5, so characters 0, 5 and 10 share one key; the
			// result is interned.
			switch (n % 5) {
				case 0: key = 42; break;
				case 1: key = 1; break;
				case 2: key = 40; break;
				case 3: key = 99; break;
				default: key = 60; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Any added item closes the dialog, which also ends the modal wait in the constructor.
	 */
	@Override
	public void itemAdded(Item sender)
	{
		try {
		dispose();
		}catch(Exception e){ErrorLogger.log(e);}
	}

	// ------------------------------------------------------------------------
	@Override
	public void itemRemoved(Item sender) 
	{
		try {
		System.out.println(strings[0]);
		dispose();
		}catch(Exception e){ErrorLogger.log(e);}
	}

	// ------------------------------------------------------------------------
	public void onSelectionChanged(Object sender, Object data) {};

	// ------------------------------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent e) {}

	public ResultDialog(boolean showStandardResults, boolean showTransform) {
		// A failure is only logged, so an exception before setVisible leaves the dialog unshown.
		try {
		contentPanel = new Item(
				showStandardResults, this, showTransform);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(contentPanel, strings[2]);				
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		setSize(650, 750);
		setTitle(strings[1]);
		setLocationRelativeTo(null);
		// This call blocks until itemAdded, itemRemoved or a window close disposes the dialog,
		// because the dialog is application-modal.
		setVisible(true);
		requestFocus();
		}catch(Exception e){ErrorLogger.log(e);}
	}	

}
