/*
 * Builds a view menu whose items depend on the application's window mode, plus a check item for a
 * boolean preference. One listener handles every item. The check item flips that preference, two
 * items store a new window mode in the user preferences, and the others call MainWindow to connect
 * or disconnect devices or open a system widget. Labels and preference keys come from a table
 * decoded once when the class loads.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

//------------------------------------------------------------------------------
public class OptionsMenu
        implements ActionListener
	{
		protected JMenu viewMenu = new JMenu(strings[5]);
		protected JMenuItem singleItem;
		protected JMenuItem secondItem;
		protected JMenuItem thirdItem;
		protected JMenuItem firstItem;
		protected JMenuItem lastItem;
		/**
		 * The check item is created with the object, but it only joins the menu if reading its
		 * preference succeeds in the constructor.
		 */
		protected JCheckBoxMenuItem checkItem = new JCheckBoxMenuItem(strings[10]);
	
		//===========================================================================
		public OptionsMenu(JMenuBar menuBar)
			{
			try
			{
				// The mode is read once, so the items built here follow the mode at construction
				// time and do not change later.
				int option = Application.getInstance().getWindowMode();

				menuBar.add(viewMenu);
				// Single-window mode gets connect, disconnect, the always-present widget item and
				// a second item. Two-window mode gets two mode items. Three-window mode gets one
				// mode item.
				if(option == Application.SINGLE_WINDOW)
				{
					firstItem = createItem(viewMenu, strings[4]);
					thirdItem = createItem(viewMenu, strings[9]);
					viewMenu.addSeparator();
				}
				lastItem = createItem(viewMenu, strings[3]);
				viewMenu.addSeparator();
				if(option == Application.SINGLE_WINDOW)
				{
					secondItem = createItem(viewMenu, strings[8]);
				}
				if(option == Application.TWO_WINDOWS)
				{
					singleItem = createItem(viewMenu, strings[6]);
					secondItem = createItem(viewMenu, strings[7]);
				}
				if(option == Application.THREE_WINDOWS)
				{
					singleItem = createItem(viewMenu, strings[6]);
				}
				// This inner handler means a preference read failure only prints a trace and skips
				// the check item, while the rest of the menu stays built.
				try
				{
					// The preference defaults to true when it has never been stored.
					boolean autoload = Preferences.userRoot().getBoolean(strings[2], true);
					viewMenu.addSeparator();
					checkItem.addActionListener(this);
					viewMenu.add(checkItem);
					checkItem.setState(autoload);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			catch(Exception e)
				{
				ErrorLogger.log(e);
				}
			}
		//===========================================================================
		protected JMenuItem createItem(JMenu menu, String text)
			{
			try
				{
				JMenuItem item = new JMenuItem(text);
				menu.add(item);
				item.addActionListener(this);
				return(item);
				}
			catch(Exception e)
				{
				ErrorLogger.log(e);
				}
			return(null);
			}
		//===========================================================================
		@Override
        public void actionPerformed(ActionEvent ev)
			{
			try
				{
				// Clicking the item has already toggled its tick. Setting its state from the
				// stored preference keeps the tick matched to what was saved.
				if(ev.getSource() == checkItem)
					{
					Preferences prefs = Preferences.userRoot();
					boolean autoload = prefs.getBoolean(strings[2], true);
					prefs.putBoolean(strings[2], !autoload);
					prefs.sync();
					checkItem.setState(!autoload);
					return;
					}
				MainWindow window = Application.getInstance().getMainWindow();
				Preferences prefs = Preferences.userRoot();

				// Change the mode
				if(ev.getSource() == singleItem)
				prefs.putInt(strings[0], Application.SINGLE_WINDOW);
				// In every mode that creates it, secondItem stores THREE_WINDOWS, and singleItem
				// stores SINGLE_WINDOW. Only the preference is written here.
				if(ev.getSource() == secondItem)
				prefs.putInt(strings[0], Application.THREE_WINDOWS);
				// Sync and flush run for every non-check event, including ones that changed no
				// preference.
				prefs.sync();
				prefs.flush();

				// These branches are independent of the mode writes above. An item that matched
				// neither mode item falls through to its window action here.
				if(ev.getSource() == firstItem)
				window.connectDevices();
				else if(ev.getSource() == thirdItem)
				window.disconnectDevices();
				else if(ev.getSource() == lastItem)
				window.openWidget(SystemWidget.class.getName(), strings[1], strings[1], false);
				}
			catch(Exception e)
				{
				ErrorLogger.log(e);
				}
			}

    /**
     * Decoded labels and preference keys. Index 0 is the window-mode key and index 2 is the check
     * item's key.
     */
    private static final String[] strings;
    
    static {
        // Encoded string table; each entry is XOR-decoded with a 5-byte key
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        String[] s = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            // Each character is XORed with the key for its position modulo 5, so position 6 uses
            // the key for remainder 1. Empty entries stay empty.
            char[] chars = encoded[n].toCharArray();
            for (int j = 0; j < chars.length; ++j) {
                int key;
                switch (j % 5) {
                    case 0: {
                        key = 36;
                        break;
                    }
                    case 1: {
                        key = 88;
                        break;
                    }
                    case 2: {
                        key = 119;
                        break;
                    }
                    case 3: {
                        key = 91;
                        break;
                    }
                    default: {
                        key = 1;
                        break;
                    }
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            s[n] = new String(chars).intern();
        }
        strings = s;
    }
	}
//------------------------------------------------------------------------------
/* EOF */
