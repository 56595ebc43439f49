/*
 * A Swing split pane for trying spatial interpolation on a table's data: the left side chooses a
 * source table, its X, Y and Z columns and model settings, and the right side is a map that shows
 * the result. A button press clears any earlier model, collects every row whose three chosen
 * columns all parse as numbers, builds one of three layer types from those values and puts it on
 * the map. Column lists follow the chosen source through the selection callback. All labels and
 * texts come from a table that is decoded once when the class loads.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class KrigingTestWidget extends JSplitPane implements 
    ActionListener, ControlListener, Refreshable, ItemListener, OptionItem
{
    /**
     * Listing the data store's tables; a change here reloads the three column selectors.
     */
    protected SelectorBox sourceSelector = new SelectorBox();
    protected JButton refreshButton;
    
    protected SelectorBox xSelector = new SelectorBox();
    protected SelectorBox ySelector = new SelectorBox();
    protected SelectorBox zSelector = new SelectorBox();
    protected JTextField nuggetField = new JTextField("");
    protected JTextField rangeField = new JTextField(strings[21]);
    protected JTextField sillField = new JTextField(strings[20]);
    protected JTextField cutoffField = new JTextField(strings[19]);
    protected MapView mapPanel = new MapView(true);
    protected JButton hpButton;
    protected JButton gpButton;
    protected JButton qoButton;
    
    /**
     * Bounds of the collected X and Y values, reset and refilled by each collectValidData call.
     */
    protected DataRange xStats = new DataRange();
    protected DataRange yStats = new DataRange();
    /**
     * Parallel arrays from collectValidData, all equal in length. They stay null when no row
     * qualifies, and each run method checks for that before building a layer.
     */
    protected double[] xValues = null;
    protected double[] yValues = null;
    protected double[] zValues = null;
    
    /**
     * At most one of these three is non-null, because every run method calls clearModels before
     * assigning its own; updateLayers puts whichever is set on the map.
     */
    protected HpModel hpLayer = null;
    protected InverseDistanceLayer gpLayer = null;
    protected IdwInterpolator qoLayer = null;

    /**
     * Built in the static block below, so instance field initialisers such as rangeField's can
     * index it.
     */
    private static final String[] strings;
    static {
        // XOR-decoded string table
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", ""
        };
        // Each character is XORed with a mask that cycles through five values by its position; an
        // empty entry decodes to an empty string. Results are interned.
        String[] strs = new String[encoded.length];
        for (int k = 0; k < encoded.length; k++) {
            char[] buf = encoded[k].toCharArray();
            for (int j = 0; j < buf.length; j++) {
                int mask;
                switch (j % 5) {
                case 0: mask = 83; break;
                case 1: mask = 52; break;
                case 2: mask = 127; break;
                case 3: mask = 40; break;
                default: mask = 12; break;
                }
                buf[j] = (char)(buf[j] ^ mask);
            }
            strs[k] = new String(buf).intern();
        }
        strings = strs;
    }
    
    @Override
    public String getLabel() {return strings[0];}
    @Override
    public String getTooltip() {return strings[1];}
    @Override
    public String getUnit() {return strings[1];}
    @Override
    public boolean isEditable() {return true;}
    
    /**
     * The map must exist before loadData runs. Any exception is logged and the widget is left
     * partly built.
     */
    public KrigingTestWidget()
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try {
            setRightComponent(mapPanel);
            setLeftComponent(buildPanel());
            // Registers for bus events; onEvent ignores them all.
            EventBus.getInstance().addListener(this);
            // Fills the source list and then the column lists; runs after buildPanel, which
            // creates the selectors' listeners.
            loadData();
        } catch (Exception e) {ErrorLogger.log(e);}
    }
    
    /**
     * Builds the controls: source chooser with refresh button, a grid of column selectors and the
     * cutoff field, and a three-tab pane with one run button per model. Only the first tab has
     * settings (nugget, range, sill). On any exception it logs and returns null.
     */
    public JComponent buildPanel()
    {
        try {
            PanelBuilder panel = new PanelBuilder(Orientation.Vertical, 0, null);
            PanelBuilder sPanel = panel.addPanel(0, strings[2], 0);
            sPanel.addComponent(sourceSelector, 0);
            // This widget is the listener for all four selectors, but onSelectionChanged acts only
            // on the source selector.
            sourceSelector.getNotifier().addListener(this);
            refreshButton = sPanel.addButton(strings[10], this, 0);
            
            GridPanel columnGrid = panel.addGrid(0, strings[3], 0);
            
            int index = 0;
            columnGrid.addRow(index++, new JLabel(strings[18]), xSelector);
            columnGrid.addRow(index++, new JLabel(strings[13]), ySelector);
            columnGrid.addRow(index++, new JLabel(strings[9]), zSelector);
            columnGrid.addRow(index++, new JLabel(strings[6]), cutoffField);
            
            xSelector.getNotifier().addListener(this);
            ySelector.getNotifier().addListener(this);
            zSelector.getNotifier().addListener(this);
            
            xSelector.select("");
            ySelector.select("");
            zSelector.select(strings[8]);
            
            JTabbedPane tabPane = new JTabbedPane();
            hpButton = new JButton(strings[15]);
            hpButton.addActionListener(this);
            GridPanel filterBuilder = new GridPanel(0, null);
            index = 0;
            filterBuilder.addRow(index++, new JLabel(strings[14]), nuggetField);
            filterBuilder.addRow(index++, new JLabel(strings[17]), rangeField);
            filterBuilder.addRow(index++, new JLabel(strings[12]), sillField);
            filterBuilder.addRow(index++, new JLabel(" "), hpButton);
            tabPane.addTab(strings[7], filterBuilder);
            PanelBuilder choicePanel = panel.addPanel(0, 
                null, 0);
            gpButton = choicePanel.addButton(strings[5], this, 0);
            choicePanel.addGap(10);
            tabPane.addTab(strings[11], choicePanel);
            
            PanelBuilder qPanel = panel.addPanel(0, 
                null, 0);
            qoButton = qPanel.addButton(strings[4], this, 0);
            qPanel.addGap(10);
            tabPane.addTab(strings[16], qPanel);
            
            panel.addComponent(tabPane, 0);
            
            panel.addGap(10);
            
            return panel;
            
        } catch (Exception e) {ErrorLogger.log(e);}
        return null;
    }
    
    /**
     * Reloads the table names into the source selector, then the column lists for whatever source
     * is then selected.
     */
    protected void loadData()
    {
        try {
            ArrayList ids = 
                AppContext2.getInstance().getDataStore().listTables();
            sourceSelector.setItems(ids);
            refreshLists();
        } catch (Exception e) {ErrorLogger.log(e);}
    }
    
    /**
     * With no tables the three column selectors are emptied; otherwise each gets the same column
     * list of the selected source.
     */
    protected void refreshLists()
    {
        try {
            DataStore dStore = AppContext2.getInstance().getDataStore();
            if (dStore.listTables().size() < 1) {
                xSelector.setItems(new ArrayList<String>());
                ySelector.setItems(new ArrayList<String>());
                zSelector.setItems(new ArrayList<String>());
                return;
            }
            
            String id = sourceSelector.getSelectedName();
            ArrayList columnNames = dStore.listColumns(id);
            xSelector.setItems(columnNames);
            ySelector.setItems(columnNames);
            zSelector.setItems(columnNames);
        } catch (Exception e) {ErrorLogger.log(e);}
    }
    
    /**
     * Rebuilds the map from scratch: clears it, adds each non-null layer at level -9999 and sets
     * the title to match. Since at most one layer is set, the title names that layer. The inner
     * catch blocks rethrow, so a failure skips refresh and reaches the outer handler, which logs
     * it.
     */
    protected void updateLayers()
    {
        try {
            LayerManager layerManager = mapPanel.getLayerManager();
            try {
                layerManager.clear();
                try {
                    if (hpLayer != null) {
                        mapPanel.setTitle(strings[7]);
                        layerManager.addLayer(hpLayer, -9999);
                    }
                } catch (Exception e) {throw e;}
                try {
                    if (gpLayer != null) {
                        mapPanel.setTitle(strings[22]);
                        layerManager.addLayer(gpLayer, -9999);
                    }
                } catch (Exception e) {throw e;}
                try {
                    if (qoLayer != null) {
                        mapPanel.setTitle(strings[16]);
                        layerManager.addLayer(qoLayer, -9999);
                    }
                } catch (Exception e) {throw e;}
                layerManager.getSettings().setLayerType(
                    LayerType.Basemap);
            } catch (Exception e) {throw e;}
            layerManager.refresh();
        } catch (Exception e) {ErrorLogger.log(e);}
    }
    
    /**
     * Reads the chosen table with the query built from strings[23] and keeps the rows where X, Y
     * and Z are all non-empty and parse as doubles. A second pass copies those rows into the value
     * arrays and grows the X and Y bounds. Example: rows with z "5", "" and "abc" keep only the
     * first, so each array has length 1.
     */
    protected void collectValidData()
    {
        // When this flag is set, both loops stop after their first row, so at most one point is
        // collected.
        boolean flag =  RuntimeFlags.debugMode;
        try {
            xStats.reset();
            yStats.reset();
            // Cleared first, so a failure anywhere below leaves the arrays null and the run
            // methods stop.
            xValues = null;
            yValues = null;
            zValues = null;
            AppContext2 appContext = AppContext2.getInstance();
            String tableId = sourceSelector.getSelectedName();
            String xCol = xSelector.getSelectedName();
            String yCol = ySelector.getSelectedName();
            String zCol = zSelector.getSelectedName();
            String sql = String.format(strings[23],
                tableId);
            DataTable table = appContext.getDataStore().queryRows(tableId, sql,
                ColumnNames.DEFAULT);
            
            ArrayList validRows = new ArrayList();
            int xIndex = table.getColumnIndex(xCol);
            int yIndex = table.getColumnIndex(yCol);
            int zIndex = table.getColumnIndex(zCol);
            for (int row = 0; row < table.getRowCount(); row++) {
                String xStr = table.getText(row, xIndex);
                String yStr = table.getText(row, yIndex);
                String zStr = table.getText(row, zIndex);
                boolean valid = xStr.length() > 0 && yStr.length() > 0 &&
                    zStr.length() > 0;
                try {
                    Double.parseDouble(xStr);
                    Double.parseDouble(yStr);
                    Double.parseDouble(zStr);
                } catch (Exception e) {
                    valid = false;
                }
                if (valid) validRows.add(new Integer(row));
                if (flag) break;
            }
            // With no valid rows the arrays stay null and the bounds are neither filled nor
            // expanded.
            if (validRows.size() < 1) return;
            xValues = new double[validRows.size()];
            yValues = new double[validRows.size()];
            zValues = new double[validRows.size()];
            int index = 0;
            for (Iterator i = validRows.iterator(); i.hasNext(); ) {
                int row = ((Integer)i.next()).intValue();
                xValues[index] = table.getDouble(row, xIndex);
                yValues[index] = table.getDouble(row, yIndex);
                zValues[index] = table.getDouble(row, zIndex);
                xStats.add(xValues[index]);
                yStats.add(yValues[index]);
                index++;
                if (flag) break;
            }
            // Both bounds are expanded by 10.0 only after all points are added.
            xStats.expand(10.0);
            yStats.expand(10.0);
            
        } catch (Exception e) {ErrorLogger.log(e);}
    }
    
    /**
     * Builds an IdwInterpolator from the collected points and the clamped cutoff, then shows it.
     * The call order is fixed: clear, collect, check for null, set data, compute, update.
     */
    protected void runQoModel()
    {
        try {
            clearModels();
            collectValidData();
            if (xValues == null) return;
            
            qoLayer = new IdwInterpolator();
            qoLayer.enabled = true;
            qoLayer.setData(xValues, yValues, zValues);
            double cutoff = SwingHelper.clampFieldDouble(cutoffField,
                100.0, 20.0, 2000.0);
            qoLayer.compute(2000.0, cutoff, true);
            updateLayers();
        } catch (Exception e) {ErrorLogger.log(e);}
    }
    
    /**
     * Same flow as runQoModel but with an InverseDistanceLayer, which takes its points through
     * setPoints and rebuildGrid.
     */
    protected void runGpModel()
    {
        try {
            clearModels();
            collectValidData();
            if (xValues == null) return;
            
            gpLayer = new InverseDistanceLayer();
            gpLayer.setPoints(xValues, yValues, zValues);
            double cutoff = SwingHelper.clampFieldDouble(cutoffField,
                100.0, 20.0, 2000.0);
            gpLayer.rebuildGrid(2000.0, cutoff);
            updateLayers();
        } catch (Exception e) {ErrorLogger.log(e);}
    }
    
    
    /**
     * Reads cutoff, nugget, range and sill through the same clamp helper, each with its own three
     * bounds. It sets the data and variogram before compute, then updates the map. The cutoff is
     * read before the null check, so it is read even when no points were collected.
     */
    protected void runHpModel()
    {
        try {
            clearModels();
            collectValidData();
            double cutoff = SwingHelper.clampFieldDouble(cutoffField,
                100.0, 20.0, 2000.0);
            if (xValues == null) return;
            
            hpLayer = new HpModel();
            hpLayer.setData(xValues, yValues, zValues);
            
            double nugget = SwingHelper.clampFieldDouble(nuggetField,
                0.0, 0.0, 100.0);
            double range = SwingHelper.clampFieldDouble(rangeField,
                10.0, 1.0, 100.0);
            double sill = SwingHelper.clampFieldDouble(sillField,
                100.0, 1.0, 50000.0);
            
            hpLayer.setVariogram(nugget, range, sill);
            hpLayer.compute(2000.0, cutoff);
            updateLayers();
            
        } catch (Exception e) {ErrorLogger.log(e);}
    }
    
    /**
     * Drops all three layers; the map keeps showing them until updateLayers runs.
     */
    protected void clearModels()
    {
        hpLayer = null;
        gpLayer = null;
        qoLayer = null;
    }
    
    public void onEvent(Notice type, Object sender, Object data) {}
    
    /**
     * Only a change of source reloads the column lists; changes to the X, Y or Z selector do
     * nothing here.
     */
    public void onSelectionChanged(Object sender, Object data)
    {
        try {
            if (sender == sourceSelector) refreshLists();
        } catch (Exception e) {ErrorLogger.log(e);}
    }
    
    @Override
    public void itemStateChanged(ItemEvent e) {}
    
    /**
     * Maps each button to its action. Any other source returns without work, and errors from the
     * actions are logged.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try {
            if (e.getSource() == refreshButton) loadData();
            else if (e.getSource() == gpButton) {
                runGpModel();
            } else if (e.getSource() == qoButton) {
                runQoModel();
            } else if (e.getSource() != hpButton) return;
            else runHpModel();
        } catch (Exception err) {ErrorLogger.log(err);}
    }
    
}
