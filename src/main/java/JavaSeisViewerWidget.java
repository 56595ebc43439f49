/*
 * Shows the contents of a multi-dimensional dataset chosen by path: its axes, header names and
 * properties in tables on the left, and one slice of its data on the right. A file chosen in the
 * selector reaches onSelectionChanged, which calls onDataChanged to load the dataset and fill the
 * metadata tables and the three index combos. It then calls refreshTable to show the slice picked
 * by those combos. Later combo changes go through itemStateChanged to refreshTable alone, while
 * the initializing flag keeps combo events raised during reloading from triggering a refresh.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JavaSeisViewerWidget extends JTabbedPane
implements ItemListener, Refreshable, OptionItem {
    /**
     * Supplies the dataset path read by onDataChanged and refreshTable; notifications from it are
     * the only ones onSelectionChanged acts on.
     */
    protected ActionButtonPanel fileSelector ;
    protected JTable summaryTable = new JTable();
    /**
     * Lists one row per axis: label, unit, length, origin and delta.
     */
    protected JTable leftTable = new JTable();
    /**
     * Lists the dataset's header names, one per row.
     */
    protected JTable rightTable = new JTable();
    protected JTable dataTable = new JTable();

    /**
     * Each combo label starts with the same text, which is replaced by the label of the axis it
     * indexes once a dataset loads.
     */
    protected JLabel firstLabel = new JLabel(strings[2], JLabel.RIGHT);
    protected JLabel secondLabel = new JLabel(strings[2], JLabel.RIGHT);
    protected JLabel thirdLabel = new JLabel(strings[2], JLabel.RIGHT);
    protected JComboBox<String> firstCombo = new JComboBox<String>();
    protected JComboBox<String> secondCombo = new JComboBox<String>();
    protected JComboBox<String> thirdCombo = new JComboBox<String>();
    /**
     * Reloads the dataset from the path on each call to onDataChanged and refreshTable, and
     * supplies both the metadata and the selected slice.
     */
    protected DataTableBuilder tableBuilder = new DataTableBuilder();
    /**
     * Starts true so combo events do nothing before the first dataset is loaded; onDataChanged
     * also sets it while it repopulates.
     */
    protected boolean initializing = true; 

    @Override
    public String getLabel(){ return strings[0]; }
    @Override
    public String getTooltip(){ return strings[1]; }
    @Override
    public String getUnit(){ return strings[1]; }
    @Override
    public boolean isEditable(){ return true; }
    public JavaSeisViewerWidget() {
        try {
            JComponent panel = buildLeftPanel();
            addTab(strings[3],panel); 
        } catch(Exception e) { ErrorLogger.log(e); }    
    }
    protected JComponent buildLeftPanel() {
        try {
            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

            PanelBuilder tableGroup = PanelBuilder.create(0, null);
            splitPane.setLeftComponent(tableGroup);            

            fileSelector = new ActionButtonPanel(true, false, 0, strings[5], this);
            tableGroup.addComponent(fileSelector, 0);
            
            JTabbedPane tabPane = new JTabbedPane();
            tableGroup.addComponent(tabPane, 10);
            tabPane.addTab(strings[6], buildTablesPanel());
            tabPane.addTab(strings[4], new JScrollPane(summaryTable));

            splitPane.setRightComponent(buildRightPanel());
            return splitPane;

        } catch(Exception e) { ErrorLogger.log(e); }    
        return null;
    }
    protected JComponent buildRightPanel() {
        try {
            PanelBuilder dataGroup = PanelBuilder.create(5, null);

            PanelBuilder comboGroup = dataGroup.addPanel(3, null, 0);
            
            PanelBuilder p1 = comboGroup.addPanel(3, strings[7], 10);
            p1.addComponent(firstLabel, 0);
            p1.addComponent(firstCombo, 4);
            PanelBuilder p2 = comboGroup.addPanel(3, strings[8], 10);
            p2.addComponent(secondLabel, 0);
            p2.addComponent(secondCombo, 4);
            PanelBuilder p3 = comboGroup.addPanel(3, strings[9], 10);
            p3.addComponent(thirdLabel, 0);
            p3.addComponent(thirdCombo, 4);
            // All three combos share one listener, so any index change re-reads the slice.
            firstCombo.addItemListener(this);
            secondCombo.addItemListener(this);
            thirdCombo.addItemListener(this);
            dataGroup.addComponent(new JScrollPane(dataTable), 10);
            return dataGroup;
        } catch(Exception e) { ErrorLogger.log(e); }    
        return null;
    }
    protected JComponent buildTablesPanel() {
        try {
            PanelBuilder ret = PanelBuilder.create(5, null);
            ret.addComponent(new JScrollPane(leftTable), 10);
            ret.addComponent(new JScrollPane(rightTable), 10);
            return ret;
        } catch(Exception e) { ErrorLogger.log(e); }    
        return null;
    }
    protected void onDataChanged() {
        try {
            // the dataset's axes, properties and header fields; the combos offer the indices of axes 3 to 5
            initializing = true;
            clearLeftTable();
            tableBuilder.load(fileSelector.getText());
            JComboBox<?>[] combos = { firstCombo, secondCombo, thirdCombo };
            JLabel[] comboLabels = { firstLabel, secondLabel, thirdLabel };
            for (int c = 0; c < 3; c++) {
                JComboBox<String> combo = (JComboBox<String>) combos[c];
                combo.removeAllItems();
                // A combo whose axis index (c + 2) is beyond the dataset's dimensions, or every
                // combo when loading failed, is left empty.
                if (!tableBuilder.isLoaded() || c + 2 >= tableBuilder.getDimensionCount()) continue;
                comboLabels[c].setText(tableBuilder.getAxisLabel(c + 2));
                // Each item is the axis coordinate at that index: with origin 0, delta 12.5 and
                // length 3 the items are 0.0, 12.5 and 25.0; refreshTable uses the item's
                // position, not its text.
                for (int n = 0; n < tableBuilder.getAxisLength(c + 2); n++)
                    combo.addItem(Double.toString(tableBuilder.getOrigin(c + 2) + n * tableBuilder.getDelta(c + 2)));
            }
            // Fresh models replace the old ones on every load, so rows never accumulate across
            // files.
            DefaultTableModel summary = new DefaultTableModel(new Object[] { "", "" }, 0);
            for (java.util.Map.Entry<String, String> e : tableBuilder.getProperties().entrySet())
                summary.addRow(new Object[] { e.getKey(), e.getValue() });
            summaryTable.setModel(summary);
            DefaultTableModel axes = new DefaultTableModel(new Object[] { "", "", "", "", "" }, 0);
            // The isLoaded check sits in the loop condition, so a failed load leaves the axis
            // table with columns but no rows.
            for (int a = 0; tableBuilder.isLoaded() && a < tableBuilder.getDimensionCount(); a++)
                axes.addRow(new Object[] { tableBuilder.getAxisLabel(a), tableBuilder.getAxisUnit(a), tableBuilder.getAxisLength(a), tableBuilder.getOrigin(a), tableBuilder.getDelta(a) });
            leftTable.setModel(axes);
            DefaultTableModel headers = new DefaultTableModel(new Object[] { "" }, 0);
            for (String h : tableBuilder.getHeaderNames())
                headers.addRow(new Object[] { h });
            rightTable.setModel(headers);
            // Reached only if every step above succeeded; if one throws, the flag stays true and
            // combo changes are ignored until a later load completes.
            initializing = false;
        } catch(Exception e) { ErrorLogger.log(e); }
    }
    protected void refreshTable() {
        try {
            // Clearing first means any early return or exception leaves an empty data table rather
            // than an old slice.
            dataTable.setModel(new javax.swing.table.DefaultTableModel());
            tableBuilder.load(fileSelector.getText());
            if(!tableBuilder.isLoaded()) return;
            // Slices are shown only for datasets with exactly five axes, so the three combos cover
            // every axis after the first two.
            if(tableBuilder.getDimensionCount() != 5) return;
            // A combo with no selection yields -1 here.
            int i = firstCombo.getSelectedIndex();
            int j = secondCombo.getSelectedIndex();
            int k = thirdCombo.getSelectedIndex();
            tableBuilder.select(i,j,k);
            dataTable.setModel(new DataTableModel(tableBuilder.getTableData()));
        } catch(Exception e) { 
            ErrorLogger.log(e); 
        }
    }
    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            // Skips events raised while onDataChanged repopulates the combos, since removing and
            // adding items changes their selection.
            if(initializing) return;
            refreshTable();
        } catch(Exception ex) { ErrorLogger.log(ex); }
    }
    protected void clearLeftTable() {
        try {
            leftTable.setModel(new javax.swing.table.DefaultTableModel()); 
        } catch(Exception ex) { ErrorLogger.log(ex); }
    }
    public void onSelectionChanged(Object source, Object evt) {
        try {
            if(source != fileSelector) return;
            // The combos must be filled before refreshTable reads their indices, which is why this
            // order is needed.
            onDataChanged();
            refreshTable();
        } catch(Exception ex) { ErrorLogger.log(ex); }
    }
    public static boolean debugEnabled;

    /**
     * Text table read by index by the labels, tab titles and accessors; it is filled when the
     * class is initialized, before any instance field uses it.
     */
    private static final String[] strings;
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        // Each character is XOR-ed with a five-value repeating mask
        for(int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int mask;
                // The mask is picked by position modulo 5, restarting every five characters.
                switch(i % 5) {
                    case 0: mask = 32; break;
                    case 1: mask = 55; break;
                    case 2: mask = 19; break;
                    case 3: mask = 100; break;
                    default: mask = 34; break;
                }
                chars[i] = (char)(chars[i] ^ mask);
            }
            // One interned output per input entry, in the same order.
            strings[n] = new String(chars).intern();
        }
    }
}
