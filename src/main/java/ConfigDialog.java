/*
 * Shows a modal dialog for editing up to 25 mapping rows, each a primary choice, a secondary
 * choice picked from a list that depends on the primary, an integer value and a data type. The
 * rows live in the public rows list and are mirrored by the widget row at the same index. Almost
 * every edit is written straight away to a comma-split text file whose path is remembered in the
 * settings. OK fires pending value entries, hands the rows to a MappingExporter with the data
 * store metadata, then closes the dialog. All captions and keys come from the strings table that
 * the static block builds.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ConfigDialog extends JDialog implements Refreshable, ActionListener, ProgressListener {

    /**
     * Filled once by the static block at the bottom; static initialisation runs before any
     * instance exists, so the button initialisers below can already index into it.
     */
    private static final String[] strings;

    /**
     * Index i here pairs with rowWidgets.get(i); the loops that walk rows read the widget at the
     * same index, so rows is expected to hold no more entries than the 25 widget rows.
     */
    public ArrayList<RowData> rows = new ArrayList<>();
    protected ArrayList<RowWidgets> rowWidgets = new ArrayList<>();
    protected ActionButtonPanel pathPanel;
    protected JButton saveButton;
    protected JButton openButton;
    protected JButton loadButton;
    protected JTextField pathField = new JTextField("");
    /**
     * Fetched again in open() and used there for the enable check and the data store.
     */
    protected AppContext2 session;

    protected JButton addButton = new JButton(strings[7]);
    protected JButton cancelButton = new JButton(strings[20]);
    protected JButton okButton = new JButton(strings[8]);

    /**
     * Choice lists for the secondary box, picked by fillSelector; they are loaded in open().
     */
    protected ArrayList<String> primaryValues;
    protected ArrayList<String> secondaryValues;
    protected ArrayList<String> defaultValues;

    public ConfigDialog() {
        super();
        try {
            session = AppContext2.getInstance();
            this.getContentPane().setLayout(new BorderLayout());

            PanelBuilder panel = new PanelBuilder(Orientation.Vertical, 3, null);
            pathPanel = new ActionButtonPanel(true, false, 0, strings[11], this);
            panel.addComponent(pathPanel, 0);

            PanelBuilder pathRow = panel.addPanel(0, strings[13], 0);
            pathRow.addComponent(pathField, 10);
            pathField.setEditable(false);
            saveButton = pathRow.addButton(strings[9], this, 0);
            openButton = pathRow.addButton(strings[12], this, 0);
            loadButton = pathRow.addButton(strings[16], this, 0);

            // The file path defaults to the user directory joined with strings[15] when settings
            // have no value under strings[1]; the export path under strings[3] defaults to an
            // empty text.
            String defaultPath = AppContext.getInstance().getUserDir() + "" + strings[15];
            String path = AppContext.getInstance().getSettings().getString(strings[1], defaultPath);
            pathField.setText(path);

            path = AppContext.getInstance().getSettings().getString(strings[3], "");
            pathPanel.setText(path);

            PanelBuilder buttonRow = panel.addPanel(3, null, 0);
            addButton = buttonRow.addButton(strings[7], this, 0);
            buttonRow.addGap(10);
            cancelButton = buttonRow.addButton(strings[20], this, 0);
            okButton = buttonRow.addButton(strings[19], this, 0);

            // Row 0 of the grid holds headers; widget rows follow at grid rows 1 to 25.
            GridPanel grid = panel.addGrid(0, "", 0);

            ArrayList<String> types = new ArrayList<String>();
            types.add(DataType.Int.Description);
            types.add(DataType.Short.Description);
            types.add(DataType.Float.Description);

            ArrayList<String> primaryItems = new ArrayList<String>();
            primaryItems.add(strings[17]);
            primaryItems.add(strings[21]);
            primaryItems.add(strings[5]);


            int gridRow = 0;
            int startRow = gridRow;
            // The last value passed to addCell differs per column: 0 for the remove column, then
            // 1, 3, 1 and 1, so the secondary column gets a value three times that of its
            // neighbours.
            double col0 = 0;
            double col1 = 1;
            double col2 = 3;
            double col3 = 1;
            double col4 = 1;
            grid.addCell(new JLabel(" "), startRow, 0, col0, col0);
            grid.addCell(new JLabel(strings[23]), startRow, 1, col0, col1);
            grid.addCell(new JLabel(strings[18]), startRow, 2, col0, col2);
            grid.addCell(new JLabel(strings[22]), startRow, 3, col0, col3);
            grid.addCell(new JLabel(strings[6]), startRow, 4, col0, col4);

            gridRow++;
            int maxRows = 25;
            for (int i = 0; i < maxRows; i++) {
                // All 25 widget rows are built up front; rows beyond the data are only deactivated
                // by updateRowStates, never removed from the grid.
                RowWidgets row = new RowWidgets(this);
                rowWidgets.add(row);
                grid.addCell(row.removeButton, gridRow, 0, col0, col0);
                grid.addCell(row.primaryBox, gridRow, 1, col0, col1);
                grid.addCell(row.secondaryBox, gridRow, 2, col0, col2);
                grid.addCell(row.valueField, gridRow, 3, col0, col3);
                grid.addCell(row.typeBox, gridRow, 4, col0, col4);

                row.primaryBox.setItems(primaryItems);
                row.typeBox.setItems(types);

                // The dialog is the single listener for every widget, and actionPerformed and
                // onSelectionChanged tell them apart by comparing the event source against each
                // row.
                row.valueField.addActionListener(this);
                row.removeButton.addActionListener(this);
                row.primaryBox.getNotifier().addListener(this);
                row.secondaryBox.getNotifier().addListener(this);
                row.typeBox.getNotifier().addListener(this);

                gridRow++;
            }

            panel.addPanel(3, null, 10);
            this.getContentPane().add(panel, BorderLayout.CENTER);
            FontUtil.setFontRecursive(panel, -2, null, true);
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            pack();
            this.setSize(this.getWidth() + 300, 600);
            this.setTitle(strings[10]);
            this.setLocationRelativeTo(null);
            // Loading at the end fills the widgets from the remembered file, or writes an empty
            // file there if none exists.
            loadFile();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Shows the dialog only when the session reports strings[25] as enabled; otherwise an error
     * message is shown and nothing is refreshed.
     */
    public void open() {
        try {
            session = AppContext2.getInstance();
            if (!session.isEnabled(strings[25])) {
                JOptionPane.showMessageDialog(null, strings[24], "", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The three choice lists are read anew on every open, so the secondary boxes reflect
            // the current data store before the rows are written into them.
            this.secondaryValues = this.getSettings().listColumns(strings[21]);
            this.primaryValues = this.getSettings().listColumns(strings[17]);
            this.defaultValues = session.getDataStore().getMetadata().getDefaults();

            refreshSelectors();
            writeRowsToUi();
            this.setVisible(true);
            this.requestFocus();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void setProgress(double value) {
        try {
            System.out.println(strings[2] + value);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void setPath(String path) {
    }

    /**
     * With 3 rows, widgets 0 to 2 are active and widgets 3 to 24 inactive.
     */
    public void updateRowStates() {
        try {
            int rowCount = rows.size();
            for (int i = 0; i < rowWidgets.size(); i++) {
                rowWidgets.get(i).setActive(i < rowCount);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void refreshSelectors() {
        try {
            for (RowWidgets row : rowWidgets) {
                fillSelector(row.primaryBox, row.secondaryBox);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The primary selection is compared case-insensitively with strings[17] and strings[21]; the
     * third primary item, strings[5], or any other name falls to the default list.
     */
    protected void fillSelector(SelectorBox source, SelectorBox target) {
        try {
            String value = source.getSelectedName();
            if (value.equalsIgnoreCase(strings[17])) {
                target.setItems(primaryValues);
            } else if (value.equalsIgnoreCase(strings[21])) {
                target.setItems(secondaryValues);
            } else {
                target.setItems(defaultValues);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Returns null when fetching the data store throws, after logging the error.
     */
    protected DataStore getSettings() {
        try {
           return AppContext2.getInstance().getDataStore();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    /**
     * Copies widget state back into rows for every data row.
     */
    protected void readRowsFromUi() {
        try {
            for (int i = 0; i < rows.size(); i++) {
                RowWidgets row = rowWidgets.get(i);
                RowData data = rows.get(i);

                data.primary = row.primaryBox.getSelectedName();
                data.secondary = row.secondaryBox.getSelectedName();
                try {
                    data.value = Integer.parseInt(row.valueField.getText());
                } catch (Exception e) {
                    // fallback for a non-numeric entry
                    data.value = -9999;
                }
                data.type = DataType.typeFromDescription(row.typeBox.getSelectedName());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The primary is selected first and the secondary list refilled before the secondary is
     * selected, because the stored secondary name is only found in the list that matches its
     * primary.
     */
    protected void writeRowsToUi() {
        try {
            for (int i = 0; i < rows.size(); i++) {
                RowWidgets row = rowWidgets.get(i);
                row.primaryBox.select(rows.get(i).primary);
                fillSelector(row.primaryBox, row.secondaryBox);
                row.secondaryBox.select(rows.get(i).secondary);
                row.typeBox.select(rows.get(i).type.Description);
                row.valueField.setText(Integer.toString(rows.get(i).value));
            }
            updateRowStates();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Overwrites the file at the path field with a header made from the row count and 4, then one
     * line per row with primary, secondary, value and type description, in the order loadFile
     * reads them back.
     */
    protected void saveFile() {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(pathField.getText()));
            writer.write(String.format(strings[26], rows.size(), 4));
            writer.newLine();
            for (int i = 0; i < rows.size(); i++) {
                RowData row = rows.get(i);
                writer.write(String.format(strings[27], row.primary, row.secondary, row.value, row.type.Description));
                writer.newLine();
            }
            writer.close();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void loadFile() {
        try {
            // Rows are cleared first, so a missing file ends with an empty row list that is shown
            // and saved as an empty file.
            rows.clear();
            if (!FileUtils.exists(pathField.getText())) {
                writeRowsToUi();
                saveFile();
                return;
            }
            BufferedReader reader = new BufferedReader(new FileReader(pathField.getText()));
            // Only the first comma field of the header drives the loop; a first field of 2 makes
            // it read exactly the next two lines.
            ArrayList<String> info = TextUtils.split(reader.readLine(), ',');
            int count = Integer.parseInt(info.get(0));

            // the second header value is parsed but not used
            Integer.parseInt(info.get(1));

            for (int i = 0; i < count; i++) {
                String line = reader.readLine();
                // Each line must give four comma-split fields; a missing field or a non-numeric
                // value throws and lands in the catch below, leaving any rows parsed so far in the
                // list.
                ArrayList<String> values = TextUtils.split(line, ',');
                RowData row = new RowData();
                row.primary = values.get(0);
                row.secondary = values.get(1);
                row.value = Integer.parseInt(values.get(2));
                row.type = DataType.typeFromDescription(values.get(3));
                rows.add(row);
            }
            reader.close();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            // a file that can't be read whole is not written over
            return;
        }

        try {
            // Reached only after a full read, so the freshly parsed rows are shown and the file is
            // rewritten in the writer's own format.
            writeRowsToUi();
            saveFile();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void exportRows() {
        try {
            // The export target comes from the path panel, not the path field; a path that
            // FileUtils rejects stops the export with an error message.
            String path = pathPanel.getText();

            if (!FileUtils.isValid(path)) {
                JOptionPane.showMessageDialog(null, strings[4], "", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The accepted export path is stored under strings[3], the key the constructor reads
            // to refill the panel.
            AppContext.getInstance().getSettings().putString(strings[3], path);
            AppContext.getInstance().saveSettings();

            MappingExporter exporter = new MappingExporter(path, rows);
            exporter.export(session.getDataStore().getMetadata(), this);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * A primary change swaps the secondary list, so the secondary name is read back as well, since
     * the earlier selection may no longer be in the list.
     */
    public void onSelectionChanged(Object source, Object value) {
        try {
            //updated selector box
            for (int i = 0; i < rowWidgets.size(); i++) {
                RowWidgets row = rowWidgets.get(i);
                if (source == row.primaryBox) {
                    fillSelector(row.primaryBox, row.secondaryBox);
                    rows.get(i).primary = row.primaryBox.getSelectedName();
                    rows.get(i).secondary = row.secondaryBox.getSelectedName();
                }
                if (source == row.secondaryBox) {
                    rows.get(i).secondary = row.secondaryBox.getSelectedName();
                }
                if (source == row.typeBox) {
                    rows.get(i).type = DataType.typeFromDescription(row.typeBox.getSelectedName());
                }
            }
            // Any selection event ends in a save, so the file follows every change.
            saveFile();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            if (ev.getSource() == saveButton) {
                saveFile();
                return;
            }

            if (ev.getSource() == openButton) {
                // Picks a new target file, writes the current rows to it, and stores the path
                // under strings[1] so the next dialog opens on it.
                String path = FileChooser.chooseSaveFile(strings[0]);
                if (path == null) return;

                pathField.setText(path);
                saveFile();

                AppContext.getInstance().getSettings().putString(strings[1], path);
                AppContext.getInstance().saveSettings();

            }

            if (ev.getSource() == loadButton) {
                // Picks an existing file and loads it, replacing all rows, then remembers its path
                // the same way.
                String path = FileChooser.chooseFile();
                if (path == null) return;

                pathField.setText(path);
                loadFile();

                AppContext.getInstance().getSettings().putString(strings[1], path);
                AppContext.getInstance().saveSettings();
            }

            //remove button for line
            for (int i = 0; i < rowWidgets.size(); i++) {
                RowWidgets row = rowWidgets.get(i);
                if (ev.getSource() == row.removeButton) {
                    // Removing shifts later rows up by one; writeRowsToUi then redraws them and
                    // deactivates the widget row that is now past the end.
                    rows.remove(i);
                    saveFile();
                    writeRowsToUi();
                }
            }


            //text entry
            for (int i = 0; i < rowWidgets.size(); i++) {
                RowWidgets row = rowWidgets.get(i);
                if (ev.getSource() == row.valueField) {
                    // A value that is not an integer makes parseInt throw, so the outer catch logs
                    // it and the row keeps its old value unsaved.
                    rows.get(i).value = Integer.parseInt(row.valueField.getText());
                    saveFile();
                    return;
                }
            }

            //add row button
            if (ev.getSource() == addButton) {
                // A new row with the defaults of RowData is appended, saved, and shown in the next
                // free widget row.
                RowData newRow = new RowData();
                rows.add(newRow);
                saveFile();
                writeRowsToUi();
                return;
            }

            if (ev.getSource() == okButton) {
                // a value typed without Enter is taken as if Enter had been pressed
                for (int i = 0; i < rows.size(); i++)
                    rowWidgets.get(i).valueField.postActionEvent();
                // Runs after the posted value events above, so the exported rows include values
                // typed without pressing Enter.
                exportRows();
                this.dispose();
                return;
            }

            if (ev.getSource() == cancelButton) {
                this.dispose();
                return;
            }
        }

        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }


    static {
        // Each entry is turned character by character into its final text by XOR with a key chosen
        // by the position modulo 5, then interned; the result is kept in the order of the source
        // array, so index n of strings is source entry n.
        String[] encStrings = new String[28];
        int idx = 0;
        for (String enc : new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""}) {
            char[] chars = enc.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int k;
                switch (i%5) {
                    case 0: k = 0x4e; break;
                    case 1: k = 0x6c; break;
                    case 2: k = 0x41; break;
                    case 3: k = 0xf; break;
                    default: k = 0x25; break;
                }
                chars[i] = (char)(chars[i] ^ k);
                enc = String.valueOf(chars);
            }
            encStrings[idx++] = enc.intern();
        }
        strings = encStrings;
    }
}
