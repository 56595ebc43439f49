/*
 * Puts a menu on the given bar with one item that asks the application context to open a
 * ViewerWindow. The menu and item texts come from a static table that decode fills when the class
 * loads. Errors in building or acting are logged rather than thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

//Adds a menu with an item that opens a viewer window
public class ViewerMenu implements ActionListener
{
	protected JMenuItem fileItem;
    /**
     * strings is static, so it is filled when the class initialises, before any instance field
     * reads it.
     */
    protected JMenu fileMenu = new JMenu(strings[1]);
    protected JMenu helpMenu = new JMenu(strings[0]);

    public ViewerMenu(JMenuBar parentMB)
    {
        try
        {
            parentMB.add(fileMenu);
            fileItem = addItem(fileMenu, strings[2]);
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    protected JMenuItem addItem(JMenu parentMenu, String itemName)
    {
        try
        {
            JMenuItem newItem = new JMenuItem(itemName);
            parentMenu.add(newItem);
            newItem.addActionListener(this);
            return newItem;
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
            return null;
        }
    }
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
        try
        {
            // The source is compared because addItem registers this one listener on every item it
            // creates.
            if (event.getSource() == fileItem)
            {
                //Open a viewer window
                AppContext.getInstance().openWindow(ViewerWindow.class.getName(), 256);
            }
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
	}

    private static final String[] strings = ViewerMenu.initStrings();

    private static String[] initStrings()
    {
        return new String[]
	    {
            decode(""), 
            decode(""), 
            decode("")
        };
    }

    //Strings are stored masked with a repeating five-value XOR key
    private static String decode(String masked)
    {
        // Each character is XORed with a key chosen by its position modulo 5, so positions 0 and 5
        // share a key. XOR undoes itself, so the same keys mask and unmask.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal texts share one String.
        return new String(chars).intern();
    }
}
