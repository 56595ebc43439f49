/*
 * Modal dialog that takes a text value and a type, Int or Double, and records them in a data store
 * when OK is pressed. The command name sets the mode. For either of two special names the dialog
 * shows two preselected checkboxes, and submit may add the value as a column to each of two tables
 * and record it under each special name. For any other name it records the value once under that
 * name. The constructor builds and shows the dialog and blocks until it closes.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EnterValueDialog extends JDialog implements ActionListener, ItemListener
{
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            // OK closes the dialog only when submit returns true, so an empty entry leaves the
            // dialog open for retyping; Cancel disposes it without submitting.
            if (actionEvent.getSource() == this.okButton) {
                if (!this.submit()) {
                    return;
                }
                this.dispose();
            }
            else {
                if (actionEvent.getSource() != this.cancelButton) {
                    return;
                }
                this.dispose();
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
    }
    
    /**
     * Returns true once the value is recorded and a ColumnsModified notice is posted. An empty
     * cleaned value or any exception returns false, which keeps the dialog open.
     */
    protected boolean submit() {
        try {
            DataType type = DataType.Double;
            // Index 0 selects Int and any other index selects Double; the constructor preselects
            // index 1, so Double is the default.
            if (this.typeCombo.getSelectedIndex() == 0) {
                type = DataType.Int;
            }
            // The text is cleaned before the length test, so input that cleans down to nothing
            // counts as empty and the field is cleared.
            final String value = Config.cleanText(this.valueField.getText(), true, false);
            if (value.length() < 1) {
                this.valueField.setText("");
                return false;
            }
            // Each ticked box adds the column to its table, when that table is not null, and
            // records the value under its own special name. With both ticked, the secondary name
            // is recorded before the primary one. With neither ticked, nothing is recorded, but
            // the notice is still posted and true returned.
            if (this.multiple) {
                if (this.secondaryCheck.isSelected()) {
                    if (this.secondaryListener != null) {
                        this.secondaryListener.addColumn(value, type);
                    }
                    this.commandSink.addObject(EnterValueDialog.strings[6], value, type);
                }
                if (this.primaryCheck.isSelected()) {
                    if (this.primaryListener != null) {
                        this.primaryListener.addColumn(value, type);
                    }
                    this.commandSink.addObject(EnterValueDialog.strings[3], value, type);
                    // In debug mode the value is also recorded under the dialog's own command
                    // name, which in this mode equals one of the two special names, ignoring case.
                    if (ResultTabbedPane.debugMode) {
                        this.commandSink.addObject(this.commandName, value, type);
                    }
                }
            }
            else {
                this.commandSink.addObject(this.commandName, value, type);
            }
            EventBus.post(Notice.ColumnsModified, null, null);
            return true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }
    
    /**
     * Returns only after the dialog closes, because the dialog is modal and setVisible(true) is
     * the last step. A null commandName throws in the name check; the exception is only logged and
     * the dialog is never shown.
     */
    public EnterValueDialog(final String commandName, final Frame owner, final String title, final DataStore commandSink, final DataTable primaryListener, final DataTable secondaryListener) {
        super(owner, title, true);
        boolean multiple = false;
        this.buttonPanel = new PanelBuilder(Orientation.Horizontal, 3, null);
        this.gridPanel = new GridPanel(3, null);
        this.okButton = new JButton(EnterValueDialog.strings[2]);
        this.cancelButton = new JButton(EnterValueDialog.strings[8]);
        this.primaryCheck = new JCheckBox(EnterValueDialog.strings[5]);
        this.secondaryCheck = new JCheckBox(EnterValueDialog.strings[4]);
        this.valueField = new JTextField("");
        this.typeCombo = new JComboBox<String>();
        this.multiple = false;
        this.primaryListener = null;
        this.secondaryListener = null;
        try {
            this.primaryListener = primaryListener;
            this.secondaryListener = secondaryListener;
            this.commandSink = commandSink;
            this.commandName = commandName;
            // Matching ignores case, so either special name in any letter case turns on the
            // two-checkbox mode.
            if (commandName.equalsIgnoreCase(EnterValueDialog.strings[3])) {
                multiple = true;
            }
            else if (commandName.equalsIgnoreCase(EnterValueDialog.strings[6])) {
                multiple = true;
            }
            this.multiple = multiple;
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(this.gridPanel, BorderLayout.CENTER);
            // n is the next grid row. With the checkboxes, the value row is row 2 and the type row
            // is row 3; without them, they are rows 0 and 1.
            int n = 0;
            if (this.multiple) {
                this.gridPanel.addCell(this.primaryCheck, n, 1, 1.0, 5.0);
                this.primaryCheck.setSelected(true);
                ++n;
                this.gridPanel.addCell(this.secondaryCheck, n, 1, 1.0, 5.0);
                this.secondaryCheck.setSelected(true);
                ++n;
            }
            this.gridPanel.addCell(new JLabel(EnterValueDialog.strings[9]), n, 0, 1.0, 1.0);
            this.gridPanel.addCell(this.valueField, n, 1, 1.0, 5.0);
            ++n;
            this.gridPanel.addCell(new JLabel(EnterValueDialog.strings[1]), n, 0, 1.0, 1.0);
            this.gridPanel.addCell(this.typeCombo, n, 1, 1.0, 5.0);
            this.typeCombo.setEditable(false);
            this.typeCombo.addItem(EnterValueDialog.strings[11]);
            this.typeCombo.addItem(EnterValueDialog.strings[10]);
            this.typeCombo.setSelectedIndex(1);
            this.buttonPanel.addComponent(this.okButton, 0);
            this.buttonPanel.addComponent(this.cancelButton, 0);
            this.buttonPanel.addGap(12);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
            // 2 is the DISPOSE_ON_CLOSE constant, so closing the window disposes it like Cancel,
            // without submitting.
            this.setDefaultCloseOperation(2);
            this.pack();
            this.setLocationRelativeTo(null);
            // Must stay last: on a modal dialog this call blocks until dispose, so every component
            // and listener has to be in place before it.
            this.setVisible(true);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    protected PanelBuilder buttonPanel;
    protected GridPanel gridPanel;
    protected JButton okButton;
    protected JButton cancelButton;
    protected JCheckBox primaryCheck;
    protected JCheckBox secondaryCheck;
    protected JTextField valueField;
    protected JComboBox<String> typeCombo;
    /**
     * Receives every recorded value through addObject, keyed by a command name.
     */
    protected DataStore commandSink;
    protected String commandName;
    /**
     * Set once in the constructor and read by submit to choose between the two-checkbox path and
     * the single-record path.
     */
    protected boolean multiple;
    /**
     * Either table may be null; submit skips addColumn for a null one but still records the value
     * in the store.
     */
    protected DataTable primaryListener;
    protected DataTable secondaryListener;
    /**
     * Filled once by the static block before any dialog exists, so constructors and submit can
     * index it directly.
     */
    private static final String[] strings;
    
    static {
        final String[] decoded = new String[12];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        decoded[11] = decode("");
        strings = decoded;
    }
    
    // Reverses the XOR obfuscation of the string table.
    private static String decode(final String encoded) {
        // Each character is XORed with a key that cycles through five values by index mod 5, and
        // the result is interned. Applying it twice returns the input.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 114;
                    break;
                }
                case 1: {
                    key = 22;
                    break;
                }
                case 2: {
                    key = 70;
                    break;
                }
                case 3: {
                    key = 70;
                    break;
                }
                default: {
                    key = 119;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
