/*
 * A modal dialog that copies numeric values from a chosen data-store table into one column of a
 * working table, matching rows by an integer key. The constructor picks the working table from
 * `mode` and `target`, fills the selectors, and then blocks while the dialog is shown. Choosing
 * another group table refills the two group-column selectors through `onSelectionChanged` and
 * `refreshChoices`. OK runs `applyChanges`, and the dialog closes only if that succeeds.
 * Exceptions are logged through `ErrorLogger` and never rethrown, and all label and message text
 * comes from a static string table built when the class loads.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * `Refreshable` supplies the `onSelectionChanged` callback for `groupChoice`, and `ActionListener`
 * handles both buttons and the fill checkbox.
 */
public class ColumnDialog extends JDialog implements Refreshable, java.awt.event.ActionListener  {

    protected TableSource mode;
    protected String target;
    protected AppContext2 context;
    /**
     * Set once in the constructor, then read and written by `applyChanges`.
     */
    protected DataTable table;

    /**
     * `strings` is filled by the static initializer, which runs at class initialization, before
     * any instance field initializer reads it here.
     */
    protected JButton cancelButton = new JButton(strings[20]);
    protected JButton okButton = new JButton(strings[14]);

    /**
     * `groupChoice` lists data-store tables, `xChoice` and `yChoice` list that table's columns,
     * and `valueChoice` and `filterChoice` list the working table's columns.
     */
    protected SelectorBox groupChoice = new SelectorBox();
    protected SelectorBox yChoice = new SelectorBox();
    protected SelectorBox xChoice = new SelectorBox();
    protected SelectorBox filterChoice = new SelectorBox();
    protected SelectorBox valueChoice = new SelectorBox();
    protected JCheckBox fillMissing = new JCheckBox(strings[9]);
    protected JTextField fillValue = new JTextField(strings[10]);

    public ColumnDialog(TableSource mode, String target)
    {
        try
        {
            this.mode = mode;
            this.target = target;

            context = AppContext2.getInstance();

            getContentPane().setLayout(new BorderLayout());
            PanelBuilder form = new PanelBuilder(
                    Orientation.Vertical, 3, null);

            GridPanel loadP = form.addGrid(3, strings[15], 0);
            int gy = 0;
            loadP.addRow(gy++, new JLabel(strings[19]), groupChoice);
            loadP.addRow(gy++, new JLabel(strings[8]), xChoice);
            loadP.addRow(gy++, new JLabel(strings[7]), yChoice);
            groupChoice.getNotifier().addListener(this);

            // For `Geometry`, `target` is compared case-insensitively with two string-table
            // entries to choose the primary or secondary table.
            if(mode == TableSource.Geometry)
            {
                if(target.equalsIgnoreCase(strings[18]))
                {
                    table = context.getPrimaryTable();
                }
                if(target.equalsIgnoreCase(strings[12]))
                {
                    table = context.getSecondaryTable();
                }
            }
            else if(mode == TableSource.Import)
            {
                // For `Import`, the rows come from a query on `target`, whose second argument is a
                // string-table prefix followed by `target`.
                table = context.getDataStore().queryRows(target, strings[17] + target, ColumnNames.DEFAULT);
            }

            GridPanel gridP = form.addGrid(3, strings[13], 0);
            gy = 0;
            gridP.addRow(gy++, new JLabel(strings[8]), valueChoice);
            gridP.addRow(gy++, new JLabel(strings[7]), filterChoice);
            gridP.addRow(gy++, new JLabel(" "), fillMissing);
            gridP.addRow(gy++, new JLabel(strings[6]), fillValue);
            // `actionPerformed` takes no branch for this checkbox, so toggling it only changes the
            // state that `applyChanges` reads.
            fillMissing.setSelected(false);
            fillMissing.addActionListener(this);

            valueChoice.setItems(table.getColumnNames());
            filterChoice.setItems(table.getColumnNames());
            // The table list must be set before a group name can be read as selected.
            groupChoice.setItems(context.getDataStore().listTables());
            String groupName = groupChoice.getSelectedName();
            context.getDataStore().listColumns(groupName);

            PanelBuilder buttons = new PanelBuilder(
                    Orientation.Horizontal, 3, null);
            buttons.addGap(10);
            buttons.addComponent(okButton, 0);
            buttons.addComponent(cancelButton, 0);
            buttons.addGap(10);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);

            getContentPane().add(form, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);

            // Because the dialog is application-modal, `setVisible(true)` below blocks, so the
            // constructor returns only after `dispose()` has run.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            pack();
            // The x and y choices are filled after `pack()`, so 200 pixels are added to the packed
            // width.
            refreshChoices();

            setSize(getSize().width + 200, getSize().height);
            setTitle(strings[16]);
            setLocationRelativeTo(null);
            setVisible(true);
            requestFocus();
        }
        catch(Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    /**
     * Both group-column selectors get the same list, the columns of the currently selected group
     * table.
     */
    protected void refreshChoices()
    {
        try
        {
            String groupName = groupChoice.getSelectedName();
            ArrayList<String> columnNames = context.getDataStore().listColumns(groupName);

            yChoice.setItems(columnNames);
            xChoice.setItems(columnNames);
        }
        catch(Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    /**
     * Returns null after logging if the context or store lookup throws.
     */
    protected DataStore getStore()
    {
        try
        {
            return AppContext2.getInstance().getDataStore();
        }
        catch(Exception error)
        {
            ErrorLogger.log(error);
            return null;
        }
    }

    public void onSelectionChanged(Object caller, Object value)
    {
        try
        {
            // Events from any other notifier are ignored.
            if(caller == groupChoice)
            {
                refreshChoices();
            }
        }
        catch(Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    /**
     * Returns false to keep the dialog open, either after showing an error message or after
     * logging an exception.
     */
    protected boolean applyChanges()
    {
        boolean debugSkip = ResultTabbedPane.debugMode;

        try
        {
            // reject disallowed target column choices
            String filterName = filterChoice.getSelectedName();
            String valueName = valueChoice.getSelectedName();
            // The chosen target column may not equal, case-insensitively, either of two reserved
            // names.
            if(filterName.equalsIgnoreCase(strings[4])
                    || filterName.equalsIgnoreCase(strings[2]))
            {
                JOptionPane.showMessageDialog(null, strings[1], " ",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // check that the key column values are unique
            int f = table.getColumnIndex(valueName);
            int x = table.getColumnIndex(filterName);

            // `filter` maps each key to its row. With keys 3, 7, 3, row 2 finds 3 already present
            // and the method returns false before anything is written.
            Filter filter = new Filter();
            for(int e = 0; e < table.getRowCount(); e++)
            {
                int key = table.getInt(e, f);
                if(filter.contains(key))
                {
                    JOptionPane.showMessageDialog(null, strings[0], " ",
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                filter.put(key, e);
                // When `ResultTabbedPane.debugMode` is set, each loop in this method handles only
                // its first row.
                if(debugSkip) break;
            }

            // fill missing values
            if(fillMissing.isSelected())
            {
                // The field is read as a double through the helper, with -9999.0 as the default
                // and -1E20 to 1E20 as the bounds.
                double filler = SwingHelper.clampFieldDouble(fillValue,
                        -9999.0, -1E20, 1E20);
                int e;
                // Every row is overwritten first, so rows with no match in the group table keep
                // the filler value.
                for(e = 0; e < table.getRowCount(); e++)
                {
                    table.setDouble(e, x, filler);
                    if(debugSkip) break;
                }
            }

            // copy values from the selected group table into matching rows
            String group = groupChoice.getSelectedName();
            String x_col = xChoice.getSelectedName();
            String y_col = yChoice.getSelectedName();
            // The query condition comes from formatting a string-table template with the x column,
            // the y column and the group name.
            String whereClause = String.format(strings[3], x_col, y_col, group);

            DataTable groupTable = context.getDataStore().queryRows(group, whereClause, ColumnNames.DEFAULT);
            int template_x = groupTable.getColumnIndex(x_col);
            int template_y = groupTable.getColumnIndex(y_col);

            int e;
            // Group rows whose key is not in `filter` are skipped. If two group rows share key 5,
            // the later row's value is the one left in the matched row.
            for(e = 0; e < groupTable.getRowCount(); e++)
            {
                int key = groupTable.getInt(e, template_x);
                double value = groupTable.getDouble(e, template_y);
                if(filter.contains(key))
                {
                    int row = filter.indexOf(key);
                    table.setDouble(row, x, value);
                }
                if(debugSkip) break;
            }

            // Both modes make the same `setName` call, passing the target column name.
            if(mode == TableSource.Geometry)
            {
                // save table as geometry attribute
                context.getDataStore().setName(table, filterName);
            }

            if(mode == TableSource.Import)
            {
                // save table as layer attribute
                context.getDataStore().setName(table, filterName);
            }

            return true;
        }
        catch(Exception error)
        {
            ErrorLogger.log(error);
            return false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if(event.getSource() == okButton)
            {
                // A failed apply leaves the dialog open so the user can change the selections.
                if(!applyChanges()) return;
                dispose();
            }
            else if( event.getSource() == cancelButton )
            {
                dispose();
            }
        }
        catch(Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    /**
     * Assigned once in the static block and indexed by position throughout the class.
     */
    private static final String[] strings;

    // decode the string table
    static {
        String[] data = new String[] {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };

        // Each character is XORed with a key chosen by its position modulo 5. Positions 0 to 4 use
        // 52, 79, 123, 13 and 116, and the cycle repeats, so position 7 uses 123.
        for (int dataIndex = 0; dataIndex < data.length; dataIndex++) {
            char[] charArray = data[dataIndex].toCharArray();
            for (int pos = 0; pos < charArray.length; pos++) {
                int keyByte;
                switch (pos % 5) {
                    case 0:
                        keyByte = 52;
                        break;
                    case 1:
                        keyByte = 79;
                        break;
                    case 2:
                        keyByte = 123;
                        break;
                    case 3:
                        keyByte = 13;
                        break;
                    default:
                        keyByte = 116;
                        break;
                }
                charArray[pos] = (char) (charArray[pos] ^ keyByte);
            }
            // Interning makes equal strings share one instance, although the comparisons in this
            // class use `equalsIgnoreCase`.
            data[dataIndex] = new String(charArray).intern();
        }

        strings = data;
    }
}
