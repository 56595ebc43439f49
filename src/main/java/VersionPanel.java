/*
 * Lets the user pick a version from a selector box filled from the application's version source,
 * refresh that list, or create a new version by name. The Refreshable passed to the constructor is
 * registered on changeSupport and is notified when the selector reports a selection change or a
 * version is created. The panel also listens to the version source and refills the list when a
 * version is added.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Versionsauswahlpanel. Besteht aus einer Auswahlbox, einem Refresh- und einem
 * Add-Button. Mit Add können neue Versionen erstellt werden; über Refresh wird
 * eine Neubefüllung der Auswahlbox veranlaßt.
 */
public class VersionPanel extends PanelBuilder implements ActionListener, ItemListener,
		Refreshable, VersionListener {
	/**
	 * Taken from AppContext2 in the constructor; it supplies the version list and creates new
	 * versions.
	 */
	protected VersionSource versionSource;
	protected SelectorBox versionCombo = new SelectorBox();
	protected JButton refreshButton, newButton;
	protected EventDispatcher changeSupport = new EventDispatcher();
	private static final String[] strings;
	static {
		String[] s = new String[6];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		s[4] = decode("");
		s[5] = decode("");
		strings = s;
	}

	// XOR-decodes a string with a five-value key; the first character is
	// always processed
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 0) return "";
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public VersionPanel(Refreshable ev) {
		super(Orientation.Horizontal, 3, strings[5]);
		try {
			// Registered first, so ev receives every change event the panel fires later.
			changeSupport.addListener(ev);
			versionSource = AppContext2.getInstance().getVersionSource();
			versionSource.addListener(this);
			addComponent(versionCombo, 100);
			versionCombo.getNotifier().addListener(this);
			refreshButton = ButtonFactory.createButton(this, ButtonType.Refresh, this);
			newButton = ButtonFactory.createButton(this, ButtonType.FileNew, this);
			// Fills the selector once at construction.
			reload();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onVersionChanged(String version, VersionEvent ve) {
		try {
			// Only additions refill the list; every other version event is ignored.
			if (ve != VersionEvent.VersionAdded) {
				return;
			}
			reload();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public String getSelectedValue() {
		try {
			return versionCombo.getSelectedName();
		} catch (Exception e) {
			ErrorLogger.log(e);
			// A failure is logged and reported as null, so callers must allow for a null result.
			return null;
		}
	}

	public void reload() {
		try {
			ArrayList<String> versions = versionSource.getVersions();
			// Replaces the selector's items with the current list from the version source.
			versionCombo.setItems(versions);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void onSelectionChanged(Object context, Object data) {
		try {
			// Only events from the selector are forwarded; other contexts on the notifier are
			// ignored.
			if (context == versionCombo) {
				changeSupport.fire(this, null);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent ie) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == refreshButton) {
				reload();
			} else if (e.getSource() == newButton) {
				String newVersion = JOptionPane.showInputDialog(null, strings[3],
						strings[0], JOptionPane.PLAIN_MESSAGE);
				// Null means the dialog was cancelled, so nothing happens.
				if (newVersion == null) {
					return;
				}
				// An empty name shows an error and nothing is created; the same holds for a name
				// that TextUtils rejects.
				if (newVersion.length() < 1) {
					JOptionPane.showMessageDialog(null, strings[1], strings[4],
							JOptionPane.ERROR_MESSAGE);
				} else if (!TextUtils.isValidName(newVersion)) {
					JOptionPane.showMessageDialog(null, strings[2], strings[4],
							JOptionPane.ERROR_MESSAGE);
				} else {
					String result = versionSource.createVersion(newVersion);
					// Selects the name returned by createVersion rather than the typed text, then
					// notifies the listener.
					versionCombo.select(result);
					changeSupport.fire(this, null);
				}
			} // newButton (Add)
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
