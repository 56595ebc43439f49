/*
 * Builds one menu on the given menu bar, holding a single item followed by a separator, and
 * listens to its items itself. Any action first asks the application context to refresh its views;
 * only the stored item then opens a new result window. Menu texts come from the static strings
 * array, which is filled when the class is initialized.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements ActionListener
{
	protected JMenu menu;
	/**
	 * Kept so actionPerformed can tell this item apart from any other item that shares this
	 * listener.
	 */
	protected JMenuItem menuItem;

	public MainMenu(JMenuBar menuBar)
	{
		menu = new JMenu(strings[0]);

		try
		{
			menuBar.add(menu);
			menuItem = addItem(menu, strings[1]);
			menu.addSeparator();
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Creates an item, adds it to the given menu with this object as its action listener and
	 * returns it; if any step throws, the error is logged and null is returned.
	 */
	protected JMenuItem addItem(JMenu menu,
		String text)
	{
		try
		{
			JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			return null;
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Views are refreshed on every action, before the source is checked.
			AppContext2.getInstance().refreshViews();

			if(event.getSource() == menuItem)
			{
				new ResultWindow();
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	// each character is XOR-ed with a key value chosen by its position modulo 5
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];

		for(int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();

			for(int j = 0; j < chars.length; j++)
			{
				int keyValue;

				switch(j % 5)
				{
					case 0:
						keyValue = 2;
						break;
					case 1:
						keyValue = 21;
						break;
					case 2:
						keyValue = 30;
						break;
					case 3:
						keyValue = 83;
						break;
					default:
						keyValue = 27;
						break;
				}

				chars[j] = (char)(chars[j] ^ keyValue);
			}

			decoded[i] = new String(chars).intern();
		}

		return decoded;
	}

	/**
	 * Built during class initialization, before the constructor indexes it.
	 */
	private static final String[] strings =
		decode(new String[]
		{
			"",
			""
		});
}
