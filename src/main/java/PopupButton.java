/*
 * Makes a button that pops up a menu when pressed. The menu is built from plain item labels
 * followed by named submenus, and the text of the chosen item is passed to a handler. The handler
 * is held through a weak reference, so once it is collected, selections are ignored. The popup is
 * rebuilt from the current lists on every press, so items added later appear the next time.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PopupButton 
extends JButton
implements ActionListener, MouseListener
{

	protected WeakReference<Handler> listener;

	protected ArrayList<String> labels = new ArrayList<String>();
	protected HashMap<String,ArrayList<String>> subMenus = new HashMap<String,ArrayList<String>>();

	/**
	 * An icon is used when it loads, with the tip only as a tooltip. Without a file name or a
	 * loadable icon, the tip becomes the button text, which may be null.
	 */
	public PopupButton( String fileName, String guideTip, Handler handler) {
		try {
			if ( fileName != null) {
				ImageIcon icon = ButtonFactory.loadIcon(fileName);
				if ( icon != null) {
					setIcon( icon);
					if ( guideTip != null) {
						setToolTipText( guideTip);
					}
				} else {
					setText( guideTip);
				}
			} else {
				setText ( guideTip);
			}
			addMouseListener( this);
			this.listener = new WeakReference<Handler>( handler);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	/**
	 * Null or empty names are ignored. The submenu list is created on its first sub-item, and
	 * repeated sub-items are kept, so they appear twice.
	 */
	public void addSubItem( String mainItem, String subItem) {
		try {
			if ( subItem == null) { return; }
			if ( mainItem == null) { return; }
			if ( subItem.length() < 1) { return; }
			if ( mainItem.length() < 1) { return; }
			if ( !this.subMenus.containsKey(mainItem )) {
				this.subMenus.put( mainItem, new ArrayList<String>());
			}
			subMenus.get( mainItem).add( subItem);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	/**
	 * Null or empty labels are skipped; duplicates are appended and shown as separate items.
	 */
	public void addItem( String label) {
		try {
			if ( label == null) { return; }
			if ( label.length() < 1) { return; }
			labels.add( label);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() instanceof JMenuItem) {
				JMenuItem item = (JMenuItem)event.getSource();
				Handler h = listener.get();
				// The inner catch only rethrows; the outer catch logs, so handler failures never
				// propagate to Swing.
				try {
					if ( h != null) {
						h.process( this, item.getText());
					}
				}
				catch (Exception error) { throw error; }
			}
		}
		catch (Exception error) { ErrorLogger.log(error); }
	}

	@Override
	public void mouseClicked(MouseEvent event) {  }

	@Override
	public void mouseEntered(MouseEvent event) {  }

	@Override
	public void mouseExited(MouseEvent event) {  }

	protected void showMenu( MouseEvent mouseEx) {
		try {
			// With no labels and no submenus, no popup is shown at all.
			if ( (labels.size() < 1) && (subMenus.size() < 1) ) {
				return;
			}

			JPopupMenu menu = new JPopupMenu();

			Iterator<String> itr = labels.iterator();
			while ( itr.hasNext()) {
				String s = itr.next();
				JMenuItem item = new JMenuItem( s);
				item.addActionListener ( this);
				menu.add( item);
			}

			// HashMap iteration order is not insertion order, so submenus may appear in a
			// different order than they were added.
			Iterator<String> itr2 = subMenus.keySet().iterator();
			while ( itr2.hasNext()) {
				String s = itr2.next();
				JMenu subMenu = new JMenu( s);
				menu.add( subMenu);

				Iterator<String> itr3 = subMenus.get( s).iterator();
				while ( itr3.hasNext()) {
					String s2 = itr3.next();
					JMenuItem item2 = new JMenuItem( s2);
					item2.addActionListener( this);
					subMenu.add( item2);
				}
			}

			// The popup is placed at the press point in the pressed component's coordinates.
			menu.show( mouseEx.getComponent(), mouseEx.getX(), mouseEx.getY());
			menu.setVisible( true);
		} catch (Exception ex) { ErrorLogger.log(ex); }
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// The menu opens on mouse press rather than click, so it appears as soon as the button
		// goes down.
		try {	showMenu(event);	}
		catch (Exception error) { ErrorLogger.log(error); }
	}

	@Override
	public void mouseReleased(MouseEvent event) {  }

}
