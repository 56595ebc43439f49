import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

// A dialog that displays a map and a table.
public class ResultWindow extends JDialog implements ActionListener, ItemListener, Refreshable 
{
	// The compute button in the control panel.
	protected JButton computeButton;
	
	// The toolbar of buttons at the bottom.
	protected JButton runButton = new JButton(strings[13]);
	protected JButton closeButton = new JButton(strings[15]);
	    
	// Name of table to run the query on.
	protected JComboBox<String> typeCombo = new JComboBox<String>();
	
	// Combo boxes of column names.
	protected SelectorBox firstCombo = new SelectorBox();
	protected SelectorBox secondCombo = new SelectorBox();
	protected SelectorBox thirdCombo = new SelectorBox();
	
	// Indicates whether range is used.
	protected JCheckBox rangeCheckBox = new JCheckBox(strings[14]);
	
	// These fields hold the min and max values.
	protected JTextField minField = new JTextField(strings[21]);
	protected JTextField maxField = new JTextField(strings[19]);
	
	
	// Displays the analysis result.
	protected TableScrollPane resultTable = new TableScrollPane();
	
	// Displays the map.
	protected MapView mapPanel = new MapView(false);
	
	// Edits the label for saving the result.
	protected JTextField labelField = new JTextField(strings[18]);
	
	
	// The basemap layer.
	protected MapLayer basemapLayer = null;
	
	// The boundary layer.
	protected MapLayer boundaryLayer = null;
	
	
	// The result of running the analysis.
	protected DataTable analysisResult = null;
	
	// The layer that displays the analysis result.
	protected MapLayer resultLayer = null;
	
	
	// These arrays hold the table names and column names retrieved from the database.
	protected ArrayList<String> types;
	protected ArrayList<String> names;
	
	// Control flag read by loadTypes() and runAnalysis().
	public static int flowFlag;
	
	// Creates the window.
	public ResultWindow()
	{
		try
		{
			// Set up the content pane.
			
			getContentPane().setLayout(new BorderLayout());
			
			
			// Build the user interface.
			
			
			// A horizontal split pane will live in the center of the window.
			JSplitPane centerPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT); 			
			
			
			// A second horizontal split pane will have a table on the left and a 
			// map view on the right.
			JSplitPane resultsPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT); 			
			resultsPanel.setLeftComponent(resultTable);
			resultsPanel.setRightComponent(mapPanel);
			
			
			// The results panel will fill up the right half of the center panel.
			centerPanel.setRightComponent(resultsPanel);


			// The control panel will occupy the left half of the center panel.
			JComponent controlPanel = createControlPanel();
			centerPanel.setLeftComponent(controlPanel);
			
			
			// Create the toolbar of buttons at the bottom of the window.			
			PanelBuilder buttonPanel = new PanelBuilder(Orientation.Horizontal, 3, null);
			buttonPanel.addComponent(runButton, 0);
			buttonPanel.addComponent(closeButton, 0);
			
			// Install event handlers for the buttons.
			runButton.addActionListener(this);
			closeButton.addActionListener(this);
			
			
			// Add padding at the end of the panel.
			buttonPanel.addGap(10);
			
			
			// Add the panels to the dialog.
			getContentPane().add(centerPanel, BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			
			
			// Load layers.
			loadLayers();
			
			
			// Set the dialog's properties.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(1050, 800);
			setTitle(strings[20]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}		
	}
	
	// Builds the left panel display in the middle of the window, where the UI
	// users interact with is located.
	protected JComponent createControlPanel()
	{
		try
		{
			// This is the main panel that encapsulates the other panels.
			int appearance = 3;
			PanelBuilder controlPanel = new PanelBuilder(Orientation.Vertical, appearance, null);
	

			// Build the combo box panel.
			PanelBuilder typePanel = controlPanel.addPanel(Orientation.Vertical, appearance, strings[8], 0);
			typePanel.addComponent(typeCombo, 0);
			         
			// Install the event handler for the combo box.
			typeCombo.addItemListener(this);
				
			GridPanel comboPanel = new GridPanel(appearance, strings[2]);

			GridPanel g2 = comboPanel;
			int comboRow = 0;
			g2.addCell(new JLabel(strings[12]), comboRow, 0, 1.0, 0.0);
			g2.addCell(firstCombo, comboRow, 1, 1.0, 10.0);
			comboRow++;

			g2.addCell(new JLabel(strings[11]), comboRow, 0, 1.0, 0.0);
			g2.addCell(secondCombo, comboRow, 1, 1.0, 10.0);
			comboRow++;

			g2.addCell(new JLabel(strings[9]), comboRow, 0, 1.0, 0.0);
			g2.addCell(thirdCombo, comboRow, 1, 1.0, 10.0);
			comboRow++;

			controlPanel.addComponent(comboPanel, 0);
			
			
			// Build the parameter panel.
			GridPanel parmPanel = new GridPanel(appearance, strings[10]);
			GridPanel g3 = parmPanel;
			int parmRow = 0;
			
			g3.placeCell(rangeCheckBox, parmRow, 0, 1.0, 1.0, 1, 2);
			parmRow++;
			
			g3.addCell(new JLabel(strings[5]), parmRow, 0, 1.0, 0.0);
			g3.addCell(minField, parmRow, 1, 1.0, 10.0);
			parmRow++;
			
			g3.addCell(new JLabel(strings[7]), parmRow, 0, 1.0, 0.0);
			g3.addCell(maxField, parmRow, 1, 1.0, 10.0);
			parmRow++;
			
			
			// Check the "range" check box by default.
			rangeCheckBox.setSelected(true);
			
			controlPanel.addComponent(parmPanel, 0);

			
			// Add the compute button.
			computeButton = controlPanel.addButton(strings[3], this, 0);
			
			
			// Add the save panel.
			PanelBuilder savePanel = controlPanel.addPanel(Orientation.Vertical, appearance, strings[6], 0);
			savePanel.addLabel(strings[4], 2, 0);
			savePanel.addComponent(labelField, 0);
			
			
			// Load the table names.
			loadTypes();
			
			
			// Add padding at the end of the panel.
			controlPanel.addGap(10);
			
			
			// Set the minimum and default sizes.
			controlPanel.setMinimumSize(new Dimension(300, 300));
			controlPanel.setPreferredSize(new Dimension(300, 300));
			
			
			return controlPanel;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			return null;
		}		
	}
	
	// Loads the basemap and boundary layers.
	protected final void loadLayers()
	{
		try
		{
			basemapLayer = Config.loadLayer(strings[22]);
			boundaryLayer = Config.loadLayer(strings[23]);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Clears the analysis results.
	protected void clearResults(boolean refreshMap)
	{
		try
		{
			analysisResult = null;
			
			resultLayer = null;
		
			
			// Clear the table.
			resultTable.getTable().setModel(new DefaultTableModel());
	
	
			// Clear the map.			
			if(refreshMap == true) refreshMap();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Runs the analysis.
	protected void runAnalysis()
	{
		try
		{
			// Clear the results.
			clearResults(false);
			
			
			// Get column names.
			String latitudeColumn = firstCombo.getSelectedName();
			String longitudeColumn = secondCombo.getSelectedName();
			String depthColumn = thirdCombo.getSelectedName();
			
			
			// Get the table name.
			String tableName = (String)typeCombo.getSelectedItem();
		
			
			// The query text.
			String sql = "";
		
			
			// Build the sql query.
			if(rangeCheckBox.isSelected() == true)
			{
				double minValue = SwingHelper.clampFieldDouble(minField, -9998, -1e50, 1e50);
				double maxValue = SwingHelper.clampFieldDouble(maxField, 100000, minValue, 1e50);
				
				
				sql = String.format(strings[0], 
					latitudeColumn,
					longitudeColumn,
					depthColumn,
					tableName,
					depthColumn, minValue, depthColumn, maxValue);
					
					
				// Run the query.
				analysisResult = getService().queryRows(tableName, sql, ColumnNames.DEFAULT);
					
					
				// If the control flag is set, query the complete table instead.
				if(flowFlag != 0)
				{
					sql = String.format(strings[1], 
						latitudeColumn,
						longitudeColumn,
						depthColumn,
						tableName);
						
							
					// Run the query.
					analysisResult = getService().queryRows(tableName, sql, ColumnNames.DEFAULT);
				}
			}
			else
			{
				sql = String.format(strings[1], 
					latitudeColumn,
					longitudeColumn,
					depthColumn,
					tableName);
					
						
				// Run the query.
				analysisResult = getService().queryRows(tableName, sql, ColumnNames.DEFAULT);
			}

			
			// Display the result in the grid view.					
			resultTable.getTable().setModel(new DataTableModel(analysisResult));
			
			
			// Display the result on the map.
			resultLayer = new MapLayer();
			resultLayer.setData(analysisResult);
			
			
			// Set the latitude, longitude and value column names.
			resultLayer.setYColumn(latitudeColumn);
			resultLayer.setXColumn(longitudeColumn);
			resultLayer.setValueColumn(depthColumn);
			
			
			// Set marker type and size.
			resultLayer.markerSize = 11;			
			resultLayer.markerShape = MarkerShape.FilledOval;
			
			
			// Use a color map to display the marker colors.
			resultLayer.useColorMap = true;	  


			// Refresh the dialog's map.			
			refreshMap();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Renders the layers of the dialog's map view.
	protected void refreshMap()
	{
		try
		{
			LayerManager layers = mapPanel.getLayerManager();
			
			
			// Remove all layers.
			try { layers.clearLayers(); } catch(Exception e) { throw e; }
	
	
			// Reset the coordinate system. 
			try { layers.redraw(); } catch(Exception e) { throw e; }

	
			// Add the result layer to the map.
			if(resultLayer != null)
			{
				try { layers.addLayer(resultLayer, -9999); } catch(Exception e) { throw e; }
			}
			

			// Add the basemap layer to the map.
			try 
			{ 
				if(basemapLayer != null) 
					layers.addLayer(basemapLayer, -9999);
			} 
			catch(Exception e) { throw e; }


			// Add boundary layer to the map.
			try 
			{ 
				if(boundaryLayer != null) 
					layers.addLayer(boundaryLayer, -9999);
			} 
			catch(Exception e) { throw e; }
			
			
			// Set the current viewpoint to basemap.
			layers.getSettings().setLayerType(LayerType.Basemap);

			
			// Update the coordinate system.
			layers.redraw();
			
			
			// Reset the layers' coordinate system.
			layers.redraw();
			
			
			// Refresh the map.
			layers.repaint();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Gets a DataStore object to query the database.
	protected DataStore getService()
	{
		try
		{
			// Return the database service object used to query the database.
			return AppContext2.getInstance().getDataStore();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			return null;
		}
	}
	
	
	// Loads the table names.
	protected void loadTypes()
	{
		int flag = flowFlag;
		
		try
		{
			firstCombo.removeAllItems();
			secondCombo.removeAllItems();
			thirdCombo.removeAllItems();
			
			
			// Table names
			types = getService().listTables();
			typeCombo.removeAllItems();
			
			int i = 0;

			while(i < types.size())				
			{	
				typeCombo.addItem(types.get(i));			
				if(flag != 0) break;
				i++;
			}
			
			typeCombo.setSelectedIndex(0);
			loadNames();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	

	// Load column names.
	protected void loadNames()
	{
		try
		{
			firstCombo.removeAllItems();
			secondCombo.removeAllItems();
			thirdCombo.removeAllItems();
			
			
			// Get the table name.
			String tableName = (String)typeCombo.getSelectedItem();
		
			
			// Load column names.
			names = getService().listColumns(tableName);
			firstCombo.setItems(names);
			secondCombo.setItems(names);
			thirdCombo.setItems(names);

			
			// Render the map again.
			refreshMap();
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			loadNames();
		}
		catch(Exception e1)
		{
			ErrorLogger.log(e1);
		}
	}

	
	public void onSelectionChanged(Object sender, Object target)
	{
	}

	
	@Override
	public void actionPerformed(ActionEvent e)
	{		
		try
		{
			// This call-back is invoked when one of the buttons is pressed.
			if(e.getSource() == computeButton)
			{
				// Run the analysis and displays the result table and map.
				runAnalysis();
			}
			else if(e.getSource() == runButton)
			{
				SaveRequest request = new SaveRequest();
			   
			   
				// Get selected values.
				double minValue = SwingHelper.clampFieldDouble(minField, -9998, -1e50, 1e50);
				double maxValue = SwingHelper.clampFieldDouble(maxField, 100000, minValue, 1e50);

				
				// Get names from the combo boxes.
				String latNameValue = firstCombo.getSelectedName();
				String lngNameValue = secondCombo.getSelectedName();
				String valNameValue = thirdCombo.getSelectedName();
				
				String selectedType = (String)typeCombo.getSelectedItem();
				
			
				// Add the request name.
				request.parameters.put(strings[32], labelField.getText());
			   
				
				// Add the necessary service parameters.
				request.parameters.put(strings[30], getService().getDatabaseName());
			   
				
				// Table name.
				request.parameters.put(strings[25], selectedType);
				
				
				// Column names.
				request.parameters.put(strings[31], valNameValue);
				request.parameters.put(strings[29], latNameValue);
				request.parameters.put(strings[24], lngNameValue);
				
				
				// Range parameter.
				request.parameters.put(strings[26], rangeCheckBox.isSelected());
				request.parameters.put(strings[28], minValue);
				request.parameters.put(strings[27], maxValue);
				
			   
				// Add the request to the job queue. 
				TaskRunner runner = new TaskRunner();
				runner.addJob(request);
				new ProgressDialog(runner);

			   
				// Close the dialog. 
				dispose();				
			   
			}
			else if(e.getSource() == closeButton)
			{
				// Close the dialog. 
				dispose();				
			}
		}
		catch(Exception e1)
		{
			ErrorLogger.log(e1);
		}
	}



	private static final String[] strings;
	
	static
	{
String[] s = new String[33];
int index = 0;
String r="";
int n = -1;
A:
while (true) {
char[] chars = r.toCharArray();
int k,c=0,i=chars.length;
if (i>1 || i==0) k=1; else k=0;
while(true)
{
if (k==0)
{
do
{
k=chars[c];
switch(c%5)
{
case 0:k^=0x5C; break;
case 1:k^=0x17; break;
case 2:k^=0x10; break;
case 3:k^=0x75; break;
default: k^=0x1F; break;
}
chars[c]=(char)k;
++c;
}
while((c^i)!=0x00);
k=1;
continue;
}
else if (i<=c)
{
String v = new String(chars).intern();
c=i;
switch (n)
{
case 7: s[index]=v;index=9;r="";n=8;continue A;
case 0: s[index]=v;index=2;r="";n=1;continue A;
case 11: s[index]=v;index=13;r="";n=12;continue A;
case 21: s[index]=v;index=23;r="";n=22;continue A;
case 23: s[index]=v;index=25;r="";n=24;continue A;
case 4: s[index]=v;index=6;r="";n=5;continue A;
case 16: s[index]=v;index=18;r="";n=17;continue A;
case 8: s[index]=v;index=10;r="";n=9;continue A;
case 12: s[index]=v;index=14;r="";n=13;continue A;
case 20: s[index]=v;index=22;r="";n=21;continue A;
case 15: s[index]=v;index=17;r="";n=16;continue A;
case 9: s[index]=v;index=11;r="";n=10;continue A;
case 28: s[index]=v;index=30;r="";n=29;continue A;
case 31: s[index]=v; break A;
case 14: s[index]=v;index=16;r="";n=15;continue A;
case 2: s[index]=v;index=4;r="";n=3;continue A;
case 13: s[index]=v;index=15;r="";n=14;continue A;
case 18: s[index]=v;index=20;r="";n=19;continue A;
case 3: s[index]=v;index=5;r="";n=4;continue A;
case 10: s[index]=v;index=12;r="";n=11;continue A;
case 5: s[index]=v;index=7;r="";n=6;continue A;
case 24: s[index]=v;index=26;r="";n=25;continue A;
case 26: s[index]=v;index=28;r="";n=27;continue A;
case 27: s[index]=v;index=29;r="";n=28;continue A;
case 19: s[index]=v;index=21;r="";n=20;continue A;
case 22: s[index]=v;index=24;r="";n=23;continue A;
case 17: s[index]=v;index=19;r="";n=18;continue A;
case 30: s[index]=v;index=32;r="";n=31;continue A;
case 6: s[index]=v;index=8;r="";n=7;continue A;
case 29: s[index]=v;index=31;r="";n=30;continue A;
case 1: s[index]=v;index=3;r="";n=2;continue A;
case 25: s[index]=v;index=27;r="";n=26;continue A;
default: s[index]=v;index=1;r="";n=0;continue A;
}
}
else
k=0;
}
}
strings=s;
}	

}
