/*
 * Adds one menu to a menu bar and handles clicks on its items. One item opens the launcher widget
 * through the widget manager; another starts an external program whose path comes from an
 * application property. The menu itself is built by a field initializer, which Java runs before
 * the constructor body. The static block fills the label table before any instance is created.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class LauncherMenu implements ActionListener
{
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            WidgetManager controller = AppContext2.getInstance().getWidgetManager();

            // A click on the run item starts the configured program, a click on the open item
            // opens the widget, and any other source is ignored.
            if (event.getSource() == this.runItem) {
                runCommand();
            }
            else {
                if (event.getSource() != this.openItem) {
                    return;
                }
                controller.openWidget(LauncherWidget.class.getName(), LauncherMenu.strings[0], LauncherMenu.strings[0], true);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Adds a new item to the menu and registers this listener on it, so its clicks reach
     * actionPerformed; returns null if that fails.
     */
    protected JMenuItem createItem(final JMenu menu, final String name) {
        try {
            final JMenuItem item = new JMenuItem(name);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }
    
    /**
     * Reads the property, resolves it against a fixed base with FileUtils, and starts the result
     * with Runtime.exec only when that path exists. A missing file returns silently, and exec
     * failures are logged.
     */
    protected void runCommand() {
        try {
            final AppContext context = AppContext.getInstance();
            final String configured = context.getProperty(LauncherMenu.strings[3]);
            final String command = FileUtils.resolvePath(LauncherMenu.strings[2], configured, true);
            if (!FileUtils.exists(command)) {
                return;
            }
            Runtime.getRuntime().exec(command);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public LauncherMenu(final JMenuBar menuBar) {
        try {
            menuBar.add(this.menu);
            // available is initialised to false, so with that value the menu is added to the bar
            // disabled.
            if (!this.available) {
                this.menu.setEnabled(false);
            }
            this.openItem = this.createItem(this.menu, LauncherMenu.strings[1]);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    protected JMenu menu = new JMenu(LauncherMenu.strings[0]);
    protected JMenuItem runItem;
    protected JMenuItem openItem;
    protected boolean available = false;
    public static int launchCount;
    private static final String[] strings;
    
    static {
        final String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;
    }
    
    // Reverses the XOR obfuscation of the string table.
    private static String decode(final String encoded) {
        // Same cycling XOR as the other tables, with this class's five keys chosen by index mod 5;
        // the result is interned.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 47;
                    break;
                }
                case 1: {
                    key = 117;
                    break;
                }
                case 2: {
                    key = 12;
                    break;
                }
                case 3: {
                    key = 42;
                    break;
                }
                default: {
                    key = 8;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
