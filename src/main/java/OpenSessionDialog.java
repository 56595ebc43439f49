/*
 * Modal dialog that lists the entries of the session store index and lets the user load one.
 * showDialog resets accepted, fills the selector from the index and shows the dialog, which blocks
 * because it is application-modal. Load opens the selected name through the session store, sets
 * accepted and disposes the dialog; Close just disposes it. All texts come from the static strings
 * array, which is filled once when the class loads, before any instance field initializer reads
 * it.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * Dialog used to select an entry to load.
 */
public class OpenSessionDialog extends JDialog implements ActionListener {

	protected JButton loadButton = new JButton(strings[1]);
	protected JButton closeButton = new JButton(strings[5]);
	protected SelectorBox listPanel = new SelectorBox();

	public boolean accepted = false;

	public OpenSessionDialog() {
		try {
			this.getContentPane().setLayout(new BorderLayout());

			PanelBuilder internalPanel = new PanelBuilder(Orientation.Vertical, 3, null);

			internalPanel.addGrid(3, 0).addRow(0, new JLabel(strings[0]),
					listPanel);
			listPanel.setCaption(strings[3]);

			internalPanel.addGap(10);

			// Add close button etc
			PanelBuilder optionsPanel = new PanelBuilder(Orientation.Horizontal, 3, null);

			optionsPanel.addComponent(loadButton, 0);
			optionsPanel.addComponent(closeButton, 0);

			loadButton.addActionListener(this);
			closeButton.addActionListener(this);

			optionsPanel.addGap(10);

			// Add everything to this dialog
			this.getContentPane().add(internalPanel, BorderLayout.CENTER);
			this.getContentPane()
					.add(optionsPanel, BorderLayout.SOUTH);

			/*
			 * Adjust presentation
			 */
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing the window only hides it, leaving accepted false.
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			pack();
			setSize(getSize().width + 100, getSize().height);
			setTitle(strings[6]);
			setLocationRelativeTo(null);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void showDialog() {
		try {
			// Restore dialog state
			accepted = false;
			ArrayList sessions =
					AppContext2.getInstance()
							.getSessionStore().getIndex()
							.getEntries();
			listPanel.setItems(sessions);
			this.setVisible(true);
			this.requestFocus();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected boolean canClose() {
		return true;
	}

	public void actionPerformed(ActionEvent event) {

		try {

			if (event.getSource() == loadButton) {
				AppContext2.getInstance()
						.getSessionStore().getIndex();
				String sessionName = listPanel.getSelectedName();

				// If open throws, the catch resets the cursor, accepted stays false and the dialog
				// stays open.
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				AppContext2.getInstance()
						.getSessionStore().open(sessionName, false);

				this.setCursor(Cursor.getDefaultCursor());
				accepted = true;
				this.dispose();
			}

			else if (event.getSource() == closeButton) {
				this.dispose();
				return;
			}
		} catch (Exception e) {
			// Reset cursor
			this.setCursor(Cursor.getDefaultCursor());
			ErrorLogger.log(e);
		}
	}

	/**
	 * Filled by the static initializer below, which assigns it exactly once, as a static final
	 * field needs.
	 */
	private static final String[] strings;

	static {
		String[] strs = new String[7];
		String src = "";

		// Starts at -1 so the first pass of the loop fills slot 0.
		int key = -1;

		/* decryption routine */
		decrypt: for (;;) {
			key++;
			char[] chars = src.toCharArray();

			int i = 0;
			while (i < chars.length) {
				// Each character is XORed with one of five fixed values chosen by its position
				// modulo 5.
				switch (i % 5) {
					default:
						chars[i] = (char) (chars[i] ^ 106);
						break;
					case 0:
						chars[i] = (char) (chars[i] ^ 94);
						break;
					case 1:
						chars[i] = (char) (chars[i] ^ 42);
						break;
					case 3:
						chars[i] = (char) (chars[i] ^ 90);
						break;
					case 2:
						chars[i] = (char) (chars[i] ^ 2);
						break;
				}
				i++;
			}

			/* end of decryption routine */

			src = new String(chars).intern();

			// key picks the slot for this pass; reaching 6 publishes the array and leaves the
			// loop, so the loop runs seven times.
			switch (key) {
				case 0:
					strs[0] = src;
					src = "";
					break;
				case 1:
					strs[1] = src;
					src = "";
					break;
				case 2:
					strs[2] = src;
					src = "";
					break;
				case 3:
					strs[3] = src;
					src = "";
					break;
				case 4:
					strs[4] = src;
					src = "";
					break;
				case 5:
					strs[5] = src;
					src = "";
					break;
				case 6:
					strs[6] = src;
					strings = strs;
					break decrypt;
				default:
					strs[1] = src;
					src = "";
					break;
			}
		}
	}
}
