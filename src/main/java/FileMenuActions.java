/*
 * Adds a menu with two items to a menu bar and handles both of their actions. Either item sets an
 * option to true, refreshes the application context and raises the session manager's request flag;
 * the second item then also opens the session manager. Each action first calls beginAction on the
 * context.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class FileMenuActions implements ActionListener {
	
	protected JMenu menu = new JMenu(FileMenuActions.strings[1]);
	protected JMenuItem firstMenuItem;
	protected JMenuItem   secondMenuItem;
	
	public FileMenuActions(JMenuBar menuBar) {
		try {
			menuBar.add( menu);
			firstMenuItem = createMenuItem( menu, FileMenuActions.strings[2]);
			secondMenuItem = createMenuItem( menu, FileMenuActions.strings[3]);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	/**
	 * Registers this object as the item's listener, so its selections reach actionPerformed. On
	 * failure it logs and returns null, which leaves the matching field null and that item
	 * unmatched.
	 */
	protected JMenuItem createMenuItem( JMenu menu, String menuText) {
		try {
			JMenuItem item = new JMenuItem( menuText);
			menu.add ( item);
			item.addActionListener( this);
			return item;
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			AppContext.getInstance().beginAction();
			
			// The shared steps run before the open call below, so when the second item opens the
			// session manager, the option is already set and the request flag raised.
			if ( (event.getSource() == firstMenuItem) || (event.getSource() == secondMenuItem) ) {
				AppContext.getInstance().getOptions().setOption( FileMenuActions.strings[0], true);
				AppContext.getInstance().refresh();
				SessionManager.get();
				SessionManager.requested = true;
			}
			if ( event.getSource() == secondMenuItem) {
				SessionManager.get().open();
			}
		}
		catch (Exception error) { ErrorLogger.log(error); }
	}


	private static final String strings[] = new String[4];

	// decodes the masked string table
	static {
		// Fills the four table slots in order, one per pass, using a five-character repeating XOR
		// key; k records which slot the next result goes into.
		String s = "";
		int k = -1;
		decode:
		while (true) {
			char[] aArray = s.toCharArray();
			int lLen = 0;
			while (lLen < aArray.length) {
				int key;
				switch (lLen % 5) {
				case 0: key = 32; break;
				case 1: key = 64; break;
				case 2: key = 37; break;
				case 3: key = 56; break;
				default: key = 93; break;
				}
				aArray[lLen] = (char)(aArray[lLen] ^ key);
				lLen++;
			}
			s = (new String(aArray)).intern();
			switch (k) {
			case 0: strings[1] = s; s = ""; k = 1; continue;
			case 1: strings[2] = s; s = ""; k = 2; continue;
			case 2: strings[3] = s; break decode;
			default: strings[0] = s; s = ""; k = 0; continue;
			}
		}
	}

}
