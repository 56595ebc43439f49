import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class QueryPanel extends JSplitPane implements ActionListener, Refreshable {
	
	public String mode;
	protected boolean useBasemap = false;
	protected TableSource sourceQuery;
	protected DataStore dataSource;

	protected ArrayList<String> fieldNames = null;
	protected DataTable resultSet = null;
	protected MapLayer symbol;
	
	protected MapView mapPanel = new MapView(false);
	protected Counter selection = new Counter(1);
	
	protected ListPanel propertyPanel = new ListPanel();
	protected SelectorBox typeCombo = new SelectorBox();
	protected SelectorBox subtypeCombo = new SelectorBox();
	protected SelectorBox sizeCombo = new SelectorBox();
	protected JButton refreshButton = new JButton(strings[13]);
	protected JButton runButton = new JButton(strings[18]);

	protected JCheckBox basemapCheck = new JCheckBox(strings[12]);
	protected JCheckBox scaleCheck = new JCheckBox(strings[14]);
	protected SelectorBox fieldCombo = new SelectorBox();
	protected JTextField minField = new JTextField(strings[17]);
	protected JTextField maxField = new JTextField(strings[15]);
	//----------------------------------------------------------------------------
	public QueryPanel(DataStore dataSource, String table, TableSource sourceQuery){			
		super(JSplitPane.HORIZONTAL_SPLIT);
		try{	
			this.dataSource = dataSource;
			this.sourceQuery = sourceQuery;
			
			this.mode = table;
			useBasemap = mode.equalsIgnoreCase(strings[0]) || mode.equalsIgnoreCase(strings[16]);
			
			setRightComponent(mapPanel);
			setLeftComponent(propertyPanel);
			propertyPanel.addItem(strings[19], buildOptionsPanel());
			refreshFields();
		}catch(Exception e) { ErrorLogger.log(e); }
	}
	
	//----------------------------------------------------------------------------
	protected JComponent buildQueryPanel(){
		try{
			PanelBuilder panel = new PanelBuilder(Orientation.Vertical, 0, strings[1]);
			panel.addComponent(scaleCheck, 0);
			scaleCheck.setSelected(false);
			
			PanelBuilder rowPanel1 = panel.addPanel(Orientation.Horizontal, 0, null, 0);
			rowPanel1.addLabel(strings[3], 2, 0);
			rowPanel1.addComponent(fieldCombo, 10);
			panel.addLabel(strings[4], 2, 0);
	
			PanelBuilder rowPanel2 = panel.addPanel(Orientation.Horizontal, 0, null, 0);
			rowPanel2.addComponent(minField, 10);
			rowPanel2.addLabel(strings[2], 2, 0);
			rowPanel2.addComponent(maxField, 10);
				
			FontUtil.setFontRecursive(panel, -2, null, true);
			
			return panel;
		}catch(Exception e) { ErrorLogger.log(e); }
		return null;
	}
	
	//----------------------------------------------------------------------------
	protected JComponent buildOptionsPanel(){
		try{
			typeCombo.getNotifier().addListener(this);
			subtypeCombo.getNotifier().addListener(this);
			sizeCombo.getNotifier().addListener(this);
			
			PanelBuilder panel = new PanelBuilder(Orientation.Vertical, 3, null);
			
			panel.addComponent(refreshButton, 0);
			refreshButton.addActionListener(this);
			
		    GridPanel gridArgs = panel.addGrid(0, strings[11], 0);
		    gridArgs.addCell(new JLabel(strings[10]), 0, 0, 1.0, 0.0);
		    gridArgs.addCell(typeCombo, 0, 1, 1.0, 10.0);
		     
		    gridArgs.addCell(new JLabel(strings[8]), 1, 0, 1.0, 0.0);
		    gridArgs.addCell(subtypeCombo, 1, 1, 1.0, 10.0);
		     
		    gridArgs.addCell(new JLabel(strings[9]), 2, 0, 1.0, 0.0);
		    gridArgs.addCell(sizeCombo, 2, 1, 1.0, 10.0);
		     
		    FontUtil.setFontRecursive(gridArgs, -2, null, true);
		      
			panel.addComponent(buildQueryPanel(), 0);
			panel.addComponent(basemapCheck, 0);
			
			panel.addComponent(runButton, 0);
			runButton.addActionListener(this);
			
			panel.addGap(10);
			
			return panel;
		}catch(Exception e) { ErrorLogger.log(e); }
		return null;
	}

	//----------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e){
		try{
			if(e.getSource() == refreshButton) {
				refreshFields();
			}
			else if(e.getSource() == runButton) {
				runQuery();
			}
		}catch(Exception ex) { ErrorLogger.log(ex); }
	}
		
	//----------------------------------------------------------------------------
	public void onSelectionChanged(Object changed, Object received){
		try{
			
			if(changed != selection) return;	
			if(symbol != null) {
				int row = symbol.findIndex(selection.x, selection.y);
		
				if(mode.equalsIgnoreCase(strings[0])) 
					EventBus.fire(this, row);
				else
					EventBus.dispatch(this, row);
			}
		}catch(Exception ex) { ErrorLogger.log(ex); }
	}
		
	//----------------------------------------------------------------------------
	protected void runQuery(){
		String query;
		
		try{
			//----------------------------------------------
			// Clear Layers
			resultSet = null;
			symbol = null;
			
			LayerManager layers = mapPanel.getLayerManager();
			layers.clearLayers();
			layers.redraw();
			
			if(typeCombo.getItemCount() < 1) return;
			
			String type = typeCombo.getSelectedName();
			String subtype = subtypeCombo.getSelectedName();
			String size = sizeCombo.getSelectedName();
			
			mapPanel.setType(type);
			mapPanel.setSubtype(subtype);
			mapPanel.setSize(size);
			
			//----------------------------------------------
			// Build Query
			if(scaleCheck.isSelected()){
				String field = fieldCombo.getSelectedName();
				double min = SwingHelper.clampFieldDouble(minField, -9998, -1e50, 1e50);
				double max = SwingHelper.clampFieldDouble(maxField, 100000, min, 1e50);
				
				query = String.format(strings[6],
						type, subtype, size, mode+strings[7], mode, field, min, field, max);
				
				resultSet = getDataSource().queryRows(mode, query, ColumnNames.DEFAULT);
			}
			else{
				query = String.format(strings[5], type, subtype, size, mode+strings[7], mode);
				resultSet = getDataSource().queryRows(mode, query, ColumnNames.DEFAULT);
			}
			
			//----------------------------------------------
			// Process Symbols
			if(basemapCheck.isSelected())
				layers.getSettings().setLayerType(LayerType.Basemap);
			else
				layers.getSettings().setLayerType(LayerType.Normal);
			
			symbol = new MapLayer();
			symbol.showMarkers = true;
		
			symbol.setData(resultSet);
			symbol.setXColumn(type);
			symbol.setYColumn(subtype);
			symbol.setSize(size);
			
			symbol.markerSize = 5;
			symbol.markerShape = MarkerShape.FilledOval;
			
			layers.addLayer(symbol, -9999);		
			layers.redraw();
			layers.repaint();
			layers.setCounter(selection);
			selection.addListener(this);
			
		}catch(Exception e) { ErrorLogger.log(e); 
			resultSet = null;
		}
	}
	
	//----------------------------------------------------------------------------
	protected void refreshFields(){
		try{
			fieldNames = getDataSource().listColumns(mode);
			
			typeCombo.setItems(fieldNames);
			subtypeCombo.setItems(fieldNames);
			sizeCombo.setItems(fieldNames);
			fieldCombo.setItems(fieldNames);
		}catch(Exception e) { ErrorLogger.log(e); }
	}
	
	//----------------------------------------------------------------------------
	protected DataStore getDataSource(){
		try{
			return dataSource;
		}catch(Exception e) { ErrorLogger.log(e); }
		return null;
	}
	
	
	private static final String[] strings;
	static {
		String[] t = new String[20];
		StringBuilder sb = new StringBuilder();
		int j = -1;
		decode: while (true) {
			char[] cs = sb.toString().toCharArray();
			int len = cs.length;
			// XOR each character with a key that cycles every five positions
			int i0 = 0;
			while (i0 < len) {
				cs[i0] = (char)(cs[i0] ^ (
					(i0 % 5 == 0)?'/' :
					(i0 % 5 == 1)?'\u000B' :
					(i0 % 5 == 2)?'~' :
					(i0 % 5 == 3)?'C' :
					'W'));
				i0++;
			}
			String string = new String(cs).intern();
			switch (j++) {
				case 0: t[1] = string; sb = new StringBuilder(); continue;
				case 1: t[2] = string; sb = new StringBuilder(); continue;
				case 2: t[3] = string; sb = new StringBuilder(); continue;
				case 3: t[4] = string; sb = new StringBuilder(); continue;
				case 4: t[5] = string; sb = new StringBuilder(); continue;
				case 5: t[6] = string; sb = new StringBuilder(); continue;
				case 6: t[7] = string; sb = new StringBuilder(); continue;
				case 7: t[8] = string; sb = new StringBuilder(); continue;
				case 8: t[9] = string; sb = new StringBuilder(); continue;
				case 9: t[10] = string; sb = new StringBuilder(); continue;
				case 10: t[11] = string; sb = new StringBuilder(); continue;
				case 11: t[12] = string; sb = new StringBuilder(); continue;
				case 12: t[13] = string; sb = new StringBuilder(); continue;
				case 13: t[14] = string; sb = new StringBuilder(); continue;
				case 14: t[15] = string; sb = new StringBuilder(); continue;
				case 15: t[16] = string; sb = new StringBuilder(); continue;
				case 16: t[17] = string; sb = new StringBuilder(); continue;
				case 17: t[18] = string; sb = new StringBuilder(); continue;
				case 18: t[19] = string; strings = t; break decode;
				default: t[0] = string; sb = new StringBuilder(); continue;
			}
		}
	}
}
