/*
 * A vertical settings panel that lets the user pick a data table and three of its columns, then
 * fills a chart data set with values interpolated from that table's rows. Selector and button
 * events arrive through actionPerformed and onSelectionChanged. Changing the table or any column
 * drops the cached interpolator, and updateLayer rebuilds it lazily through rebuildInterpolator
 * the next time it runs. updateLayer uses that cached IdwInterpolator, while computeInterpolation
 * weights every table row directly for every data-set row. The enable box, the run button and
 * refresh only fire the shared EventDispatcher, leaving the recomputation to whoever listens to
 * it.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ControlPanel extends PanelBuilder implements ListSelectionListener, ActionListener, Refreshable, ChartPlugin {

/**
 * Gives outside code the dispatcher that refresh, the enable box and the run button fire, so it
 * can subscribe to this panel's changes.
 */
public EventDispatcher getHandler() { return handler;
    
}
    
    protected EventDispatcher handler = new EventDispatcher();
    
    protected JCheckBox enableCheckBox = new JCheckBox(strings[15]);
    
    protected SelectorBox sourceSelector = new SelectorBox();
    
    protected JButton refreshButton = new JButton(strings[9]);
    
    protected SelectorBox firstColumnSelector = new SelectorBox();

    protected SelectorBox secondColumnSelector = new SelectorBox();

    protected SelectorBox valueColumnSelector = new SelectorBox();

    /**
     * Supplies startDepth, the base value from which both updateLayer and computeInterpolation
     * subtract the scaled interpolated term.
     */
    protected NumberSlider startSpinner;

    /**
     * Supplies the divisor of that term, unless updateLayer takes the divisor per point from the
     * session's debug flags.
     */
    protected NumberSlider endSpinner;
    
    /**
     * Index 1 lets updateLayer take the divisor per point from the debug flags, and index 2 makes
     * it add the interpolated value to the start value instead; the constructor selects index 1.
     */
    protected RadioPanel modeSelector;

    protected JButton runButton;
    
    /**
     * Table loaded by rebuildInterpolator; computeInterpolation reads it directly and returns
     * early while it is null or empty.
     */
    protected DataTable dataTable;
    
    /**
     * Name chosen in the value selector at the last rebuild; computeInterpolation uses it both as
     * a reference-table column and as the name of an output column.
     */
    protected String selectedColumn;
    
    /**
     * Cached interpolator, where null means stale; updateLayer rebuilds it lazily before use.
     */
    protected IdwInterpolator interpolator;

    private static final String[] strings;

    /* The string table is kept XOR-encoded and decoded once when the class loads. */
    static {

        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

        strings = new String[encoded.length];

        for(int i = 0; i < encoded.length; i++) {

            char[] chars = encoded[i].toCharArray();

            // Each character is XORed with one of five masks picked by its position modulo 5, so
            // positions 0, 5 and 10 share a mask and position 7 uses the mask of case 2; XOR with
            // the same mask restores the character.
            for(int k = 0; k < chars.length; k++) {

                int mask;

                switch (k % 5) {
                    case 0: mask = 21; break;
                    case 1: mask = 74; break;
                    case 2: mask = 1; break;
                    case 3: mask = 36; break;
                    default: mask = 82; break;
                }

                chars[k] = (char) (chars[k] ^ mask);

            }

            // Interning lets equal entries share one String instance.
            strings[i] = new String(chars).intern();

        }

    }
    
    /** Erzeugt ein neues Bedienfeld. */
    
    public ControlPanel() {
    
// Components are added top to bottom in display order, all inside one try, so an exception is
// logged and leaves the controls not yet created, such as the spinners or the run button, null.
super(Orientation.Vertical, 3, null);
                
        try {

            String caption = strings[3];
            
            JLabel titleLabel = new JLabel(caption);

            titleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            
            addComponent(titleLabel, 0);
            
            addGap(12);
            
            addComponent(enableCheckBox, 0);
            
            enableCheckBox.addActionListener(this);

            GridPanel grid = addGrid(0, strings[1], 0);

            int row = 0; 

            grid.addRow(row++, new JLabel(strings[0]), sourceSelector);

            grid.addRow(row++, new JLabel(" "), refreshButton);
            
            refreshButton.addActionListener(this);

            grid.addRow(row++, new JLabel(strings[11]), firstColumnSelector);

            grid.addRow(row++, new JLabel(strings[8]), secondColumnSelector);

            grid.addRow(row++, new JLabel(strings[4]), valueColumnSelector);

            // The panel listens to all four selectors so that onSelectionChanged can reload the
            // column lists or drop the interpolator.
            sourceSelector.getNotifier().addListener(this);
            
            firstColumnSelector.getNotifier().addListener(this);

            secondColumnSelector.getNotifier().addListener(this);

            valueColumnSelector.getNotifier().addListener(this);

            firstColumnSelector.select(strings[11]);

            secondColumnSelector.select(strings[8]);
            
            valueColumnSelector.select(strings[13]);

            startSpinner = new NumberSlider(this, null, strings[10], 0, 500.0, 0.0, 4000.0);
            
            addComponent(startSpinner, 0);
            
            modeSelector = new RadioPanel(Orientation.Vertical, strings[14], strings[5], strings[2], strings[12]);
            
            modeSelector.selectIndex(1);
            
            addComponent(modeSelector, 0);
            
            modeSelector.getChangeNotifier().addListener(this);
            
            endSpinner = new NumberSlider(this, null, strings[7], 0, 10000.0, 100.0, 15000.0);
            
            addComponent(endSpinner, 0);
            
            runButton = addButton(strings[6], this, 0);
            
            addGap(10);
            
            FontUtil.setFontRecursive(this, -2, null, true);
                        
            // Filling the selectors comes last, after every listener is registered and every field
            // the reload touches exists.
            reloadSources();

        } catch(Exception ee) { ErrorLogger.log(ee); } 

    }

        
    /**
     * Both reload methods fetch the store through this method, so a subclass can override it to
     * list tables and columns from another source.
     */
    protected DataStore createDataSource() {
        return AppContext2.getInstance().getDataStore();
    }

    
    public void updateLayer(DataSet data, String layerName) { 
        
        // The flag is read once per call; while it is set, each loop stops after its first row.
        boolean breakLoops = ChartContext.breakLoops;
        
        try {
        
            // Unlike computeInterpolation, this returns before any output column is added or
            // reset, so a disabled panel leaves the data set untouched.
            if (!enableCheckBox.isSelected())
                return;
            
            if (data == null)
                return;
            
            // If rebuilding fails or the table is empty, the interpolator stays null and the
            // second check returns.
            if (interpolator == null)
                rebuildInterpolator();
            
            if (interpolator == null)
                return;
            
            boolean doPressure = false;

            DebugFlags dbg = AppContext2.getInstance().getSession().getDebugFlags();
            
            // doPressure needs mode 1 and a non-null, non-empty debug-flag set, which also
            // guarantees that dbg is non-null wherever valueAt is called below.
            if (modeSelector.getSelectedIndex() == 1)
                if (dbg != null)
                    if (dbg.size() > 0)
                        doPressure = true;

            boolean doDraw = (modeSelector.getSelectedIndex() == 2);

            SeriesStyles style = data.getStyle();
            
            style.clear();
            
            style.addSeries(layerName, Color.black, 3, MarkerShape.FilledSquare);
            
            // Both output columns are first set to -9999 in every row, so rows keep that value
            // when a coordinate column is missing and the method returns below.
            int mainCol = data.getSchema().addColumn(strings[17], layerName, DataType.Float);
            
            int extraCol = data.getSchema().addColumn(strings[17], strings[16], DataType.Float);

            for(int i = 0; i < data.getRowCount(); i++) {
            
                data.getRow(i).getValues().setDouble(mainCol, -9999.0F);
                
                data.getRow(i).getValues().setDouble(extraCol, -9999.0F);

                if (breakLoops) break;

            }

            dataTable.getColumnIndex("");
            
            dataTable.getColumnIndex("");
            
            dataTable.getColumnIndex("");
            
            // Both coordinate columns must exist in the data set; their indexes are then looked up
            // once, outside the row loop.
            if (!data.getSchema().hasColumn(strings[17], strings[19])) return;

            if (!data.getSchema().hasColumn(strings[17], strings[18])) return;
            
            int labelX = data.getSchema().indexOf(strings[17], strings[19]);
            
            int labelY = data.getSchema().indexOf(strings[17], strings[18]);
            
            double startDepth = startSpinner.getValue();
            
            double refPressure = endSpinner.getValue();
                        
            for(int i = 0; i < data.getRowCount(); i++) {
            
                CellWriter pt = data.getRow(i).getValues();
                
                double x = pt.getDouble(labelX);
                
                double y = pt.getDouble(labelY);

                if (doPressure) 
                    refPressure = dbg.valueAt(x, y, startDepth);

                float aux = interpolator.interpolate(x, y);

                // With startDepth 500, an interpolated 150 and a divisor of 10000, mainValue is
                // 500 - 2000 * 150 / 10000 = 470; in mode 2 it becomes 500 + 150 = 650 instead.
                double mainValue = startDepth - 2000.0 * aux / refPressure;
                
                if (doDraw)
                    mainValue = startDepth + aux;

                // The raw interpolated value is stored next to the derived one.
                pt.setDouble(extraCol, (double)aux);
            
                pt.setDouble(mainCol, mainValue);
                
                if (breakLoops) break;
            
            }
        
        } catch(Exception ee) { ErrorLogger.log(ee); }
        
    }

    
    public void computeInterpolation(DataSet data, String layerName) { 

        boolean breakLoops = ChartContext.breakLoops;
        
        try {

            if (data == null)
                return;
            
            SeriesStyles style = data.getStyle();
            
            style.clear();
            
            style.addSeries(layerName, Color.black, 3, MarkerShape.FilledSquare);
            
            int mainCol = data.getSchema().addColumn(strings[17], layerName, DataType.Float);
            
            int extraCol = data.getSchema().addColumn(strings[17], strings[16], DataType.Float);

            int auxCol = data.getSchema().addColumn(strings[17], selectedColumn, DataType.Float);

            // Here the -9999 reset runs before the enable and table checks, so a disabled panel or
            // a missing table still leaves all three output columns filled with -9999.
            for(int i = 0; i < data.getRowCount(); i++) {
            
                data.getRow(i).getValues().setDouble(mainCol, -9999.0F);
                
                data.getRow(i).getValues().setDouble(extraCol, -9999.0F);

                data.getRow(i).getValues().setDouble(auxCol, -9999.0F);

                if (breakLoops) break;
                
            }
            
            if (!enableCheckBox.isSelected()) return;
                
            // Nothing is rebuilt here; this relies on dataTable from an earlier
            // rebuildInterpolator call.
            if (dataTable == null) return;
            
            if (dataTable.getRowCount() < 1) return;

            int refX = dataTable.getColumnIndex("");
            
            int refY = dataTable.getColumnIndex("");
            
            int refPressure = dataTable.getColumnIndex("");
            
            int refAux = dataTable.getColumnIndex(selectedColumn);
            
            if (!data.getSchema().hasColumn(strings[17], strings[19])) return;

            if (!data.getSchema().hasColumn(strings[17], strings[18])) return;
            
            int labelX = data.getSchema().indexOf(strings[17], strings[19]);
            
            int labelY = data.getSchema().indexOf(strings[17], strings[18]);
            
            double startDepth = startSpinner.getValue();
            
            double refPressure2 = endSpinner.getValue();
                    
            // radius adds 1 to each squared distance, so the denominator is at least 1 and a table
            // row at exactly the point gets weight 1 instead of causing a division by zero.
            double radius = 1.0f;
            
            for(int i = 0; i < data.getRowCount(); i++) {
            
                CellWriter pt = data.getRow(i).getValues();
                
                double x = pt.getDouble(labelX);
                
                double y = pt.getDouble(labelY);
                
                double zt = 0f;
                
                double z = 0f;

                // v starts just above zero so the divisions after the inner loop stay defined; the
                // offset is far too small to shift the averages.
                double v = 1e-60;
                
                for(int k = 0; k < dataTable.getRowCount(); k++) {
                
                    double dx = x - dataTable.getDouble(k, refX);
                    
                    double dy = y - dataTable.getDouble(k, refY);
                    
                    double dp = dataTable.getDouble(k, refPressure);
                    
                    double dz = dataTable.getDouble(k, refAux);
                    
                    // inverse squared-distance weight of this table row
                    double weight = 1.0f / (radius + dx * dx + dy * dy);
                
                    // The weight becomes 1/(1 + d²)²: for dx 3 and dy 4 that is 1/26 squared,
                    // about 0.00148, while a row at distance 0 weighs 1.
                    weight = weight * weight;
                    
                    zt += dz * weight;
                    
                    z += dp * weight;
                    
                    v += weight;

                    if (breakLoops) break;
                
                }

                // Dividing by the summed weights turns both sums into weighted averages of the two
                // table columns.
                zt /= v;
                
                z /= v;

                // Same formula as in updateLayer, but always with the spinner's divisor; the mode
                // selector plays no part here.
                double mainValue = startDepth - 2000.0 * z / refPressure2;
            
                pt.setDouble(auxCol, zt);
                
                pt.setDouble(extraCol, z);

                pt.setDouble(mainCol, mainValue);
                
                if (breakLoops) break;
            
            }
        
        } catch(Exception ee) { ErrorLogger.log(ee); }
        
    }

    
    protected void rebuildInterpolator() { 

        boolean breakLoops = ChartContext.breakLoops;
        
        try {
        
            // Both fields are cleared first, so if loading or computing throws, callers see a null
            // interpolator and updateLayer tries again on its next call.
            interpolator = null;
            
            dataTable = null;

            String tableName = sourceSelector.getSelectedName();
            
            String colX = firstColumnSelector.getSelectedName();
            
            String colY = secondColumnSelector.getSelectedName();
            
            selectedColumn = valueColumnSelector.getSelectedName();
            
            // The table is loaded for the selected table name and the three selected column names,
            // whose indexes are then looked up by name.
            dataTable = DataLoader.load(tableName, colX, colY, selectedColumn);

            if (dataTable == null) return;
            
            int tableRows = dataTable.getRowCount();
            
            if (tableRows < 1) return;

            int xx = dataTable.getColumnIndex(colX);
            
            int yy = dataTable.getColumnIndex(colY);
            
            int vv = dataTable.getColumnIndex(selectedColumn);
            
			// The three columns are copied into parallel arrays, one entry per table row, in the
			// form setData takes.
			double[] x = new double[tableRows];

			double[] y = new double[tableRows];

			double[] v = new double[tableRows];

			for(int i = 0; i < tableRows; i++) {
			
			    x[i] = dataTable.getDouble(i, xx);

                y[i] = dataTable.getDouble(i, yy);

                v[i] = dataTable.getDouble(i, vv);

                if (breakLoops) break;
			    
			}

			interpolator = new IdwInterpolator();

			interpolator.setData(x, y, v);

			// The radius passed to compute is 200, or 500 when the application runs in extended
			// range.
			double defaultRadius = 200f;

			if (AppContext2.getInstance().isExtendedRange()) defaultRadius = 500f;

			interpolator.useCache = true;

			interpolator.compute(2000.0, defaultRadius, true);
		
		} catch(Exception ee) { ErrorLogger.log(ee); }
		
	}
	
	
    public void reloadSources() { 

        try {

	    	// Clearing here and in reloadColumns forces updateLayer to rebuild from the new
	    	// selections.
	    	interpolator = null;

            DataStore dat = createDataSource();
            
            ArrayList<String> tabs = dat.listTables();

            sourceSelector.setItems(tabs);

            reloadColumns();
            
        } catch(Exception ee) { ErrorLogger.log(ee); }        

		
    }

    

    public void reloadColumns() { 

        try {

            String tabName = sourceSelector.getSelectedName();
            
            // With no table selected, the column selectors keep their old items and the
            // interpolator is not cleared here; reloadSources has already cleared it before
            // calling this.
            if (tabName == null) return;
            
            if (tabName.length() < 1) return;
            
			DataStore dat = createDataSource();
			
			ArrayList<String> cols = dat.listColumns(tabName);
			
			// All three selectors get the same column list, so any column may serve as either
			// coordinate or as the value.
			firstColumnSelector.setItems(cols);

	    	secondColumnSelector.setItems(cols);

	    	valueColumnSelector.setItems(cols);
			
	    	interpolator = null;

        } catch(Exception ee) { ErrorLogger.log(ee); }
        
	}
	

     public void refresh(Object sender) { 

        try {
        
            // Fires the same event as the enable box and the run button, with null as its
            // argument.
            handler.fire(this, null);
            
        } catch(Exception ee) { ErrorLogger.log(ee); }

    }
    
    /** {@inheritDoc} */

    @Override
    public void valueChanged(ListSelectionEvent ee) {
    }
    
    /** Aktionen. */
    
    @Override
    public void actionPerformed(ActionEvent ee) {

        try {
        
            // Only the refresh button reloads data; the enable box and the run button just notify
            // listeners through the dispatcher.
            if (ee.getSource() == refreshButton) {
            
            	reloadSources();

            } else if (ee.getSource() == enableCheckBox) {

                handler.fire(this, null);
                
            } else if (ee.getSource() == runButton) {

                handler.fire(this, null);
                
            }
            
        } catch(Exception ex) { ErrorLogger.log(ex); }

    }
    

    public void onSelectionChanged(Object sender, Object content) {
    
        try {
        
            // A new table reloads the column lists; the explicit clear also covers the case where
            // reloadColumns returns early.
            if (sender == sourceSelector) {

                reloadColumns();
                
            	interpolator = null;
                
            } else if (sender == firstColumnSelector ||
                        sender == secondColumnSelector ||
                        sender == valueColumnSelector) {

                // Changing any column only marks the interpolator stale; nothing is recomputed
                // until updateLayer runs.
                interpolator = null;
            
            }
            
        } catch(Exception ee) { ErrorLogger.log(ee); }
        
    }
    
}
