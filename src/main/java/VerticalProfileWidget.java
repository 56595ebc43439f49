/*
 * A split pane for drawing a line on a map and charting samples taken along it. The left side
 * holds layer options and the map, and the right side holds a count selector, a run button and the
 * chart. The constructor builds both sides, loads the layer list, creates a red marker for the
 * segment, and installs a line-drawing tool and a click tool on the map. When a drawn line is
 * released, runProfile fills a fresh table with evenly spaced points along it, has
 * Config.sampleGrid fill that table, and hands it to the chart. redrawMap rebuilds the map layers
 * from the radio choice and the layer selector.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;

public class VerticalProfileWidget extends JSplitPane implements Levelled, Refreshable, ActionListener, ChartPlugin, ItemListener, OptionItem {

	protected MapView map;
	/**
	 * Receives resultTable as its data source on each updateChart call; its row count follows the
	 * count selector.
	 */
	protected ProfileChart profileChart = new ProfileChart();
	protected int unusedCounter = 0;
	protected int mode = 1;
	protected JComboBox<String> countBox = new JComboBox<>();
	/**
	 * Stays null until the first runProfile, so the chart starts with no data source.
	 */
	protected DataTable resultTable;
	protected JButton runButton;
	/**
	 * Red segment overlay that marks the last profiled line; it stays disabled until runProfile
	 * sets its end points.
	 */
	protected LineMarker boundsLayer;

	/**
	 * The static strings array is filled when the class loads, before any instance field
	 * initializer reads from it.
	 */
	protected JRadioButton radioFirst = new JRadioButton(strings[4]);
	protected JRadioButton radioSecond = new JRadioButton(strings[3]);
	protected ButtonGroup radioGroup = new ButtonGroup();
	protected SelectorBox layerCombo = new SelectorBox();
	protected JButton reloadButton;
	protected JButton editButton;
	protected LineDrawTool selectionTool;
	protected ClickTool clickListener;
	/**
	 * Backs getLevel and setLevel only; runProfile uses its own local count of 200 instead.
	 */
	protected int sampleCount = 1;

	@Override
	public String getLabel() {
		return strings[16];
	}

	@Override
	public String getTooltip() {
		return strings[5];
	}

	@Override
	public String getUnit() {
		return strings[5];
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	public VerticalProfileWidget() {

		super(HORIZONTAL_SPLIT);

		try {

			// createLeftPanel must run first because it creates the map, which the tool
			// installation below relies on; on failure it returns null and the pane side stays
			// empty.
			setLeftComponent(createLeftPanel());
			setRightComponent(createRightPanel());

			// Load layer list
			loadLayers();

			// Create layers
			boundsLayer = new LineMarker();
			boundsLayer.enabled = false;
			boundsLayer.lineColor = Color.RED;
			boundsLayer.showShapes = false;
			// Needs boundsLayer to exist already, because redrawMap adds it to the map on every
			// rebuild.
			redrawMap();

			// Set chart metadata
			int index = 0;
			profileChart.setRowText(index++, ColumnNames.firstRowLabel(1));
			profileChart.setRowText(index++, ColumnNames.secondRowLabel(0));
			profileChart.setRowText(index++, ColumnNames.thirdRowLabel(0));
			// This three-row setting is replaced by updateChart at the end of the constructor,
			// which sizes the chart from the count selector.
			profileChart.setRowCount(index);

			// Create clicker
			clickListener = new ClickTool();
			clickListener.addListener(this);

			// Install selection tool
			selectionTool = new LineDrawTool();
			selectionTool.hideSegment = false;
			selectionTool.addListener(this);

			// Install tool
			map.getLayerManager().addTool(selectionTool);
			map.getLayerManager().addTool(clickListener);
			// Both tools notify this widget; only selection-tool events lead to a profile, as
			// onSelectionChanged shows.
			map.getLayerManager().activateTools();

			updateChart();

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	protected JComponent createLeftPanel() {

		try {

			// Init builder
			PanelBuilder builder = new PanelBuilder(Orientation.Vertical, 0, null);

			// These size values are computed but are not read anywhere in this method.
			double minWidth=1200;
			double minHeight=10000;
			if (!AppContext2.getInstance().isHighDensity()) {
				minWidth=360;
				minHeight=3000;
			}

			// Options
			PanelBuilder optionsBuilder = builder.addPanel(0, strings[6], 0);
			optionsBuilder.addComponent(radioFirst, 0);
			optionsBuilder.addComponent(radioSecond, 0);
			optionsBuilder.addComponent(layerCombo, 0);
			reloadButton = optionsBuilder.addButton(strings[9], this, 0);			
			editButton = optionsBuilder.addButton(strings[7], this, 0);

			// Config combo
			layerCombo.setCaption(strings[8]);
			layerCombo.setEnabled(false);
			// Selector changes reach onSelectionChanged, which redraws the map with the newly
			// chosen layer set.
			layerCombo.getNotifier().addListener(this);
			
			radioGroup.add(radioFirst);
			radioGroup.add(radioSecond);
			radioFirst.setSelected(true);

			radioFirst.addActionListener(this);
			radioSecond.addActionListener(this);

			// Add map
			FontUtil.setFontRecursive(builder, -2, null, true);
			map = new MapView(true);
			map.setControls(false, false);
			builder.addComponent(map, 10);

			return builder;

		} catch (Exception err) {
			ErrorLogger.log(err);
			return null;
		}

	}

	protected JComponent createRightPanel() {

		try {

			return createCountPanel();

		} catch (Exception err) {
			ErrorLogger.log(err);
			return null;
		}

	}

	protected JComponent createCountPanel() {

		try {

			// Init
			PanelBuilder builder = new PanelBuilder(Orientation.Vertical, 0, null);

			// Count panel
			PanelBuilder countPanel = builder.addPanel(3, null, 0);
			
			// Entries are formatted with the numbers 1 to 10, so index k in the box stands for
			// k+1.
			for (int i=1; i<=10; i++)
				countBox.addItem(String.format(strings[12],i));
			// Index 3 selects the fourth entry, which gives a chart of 4 rows on the first
			// updateChart.
			countBox.setSelectedIndex(3);
			
			countPanel.addComponent(countBox, 0);
			countBox.addItemListener(this);
			countPanel.addLabel(strings[11], 2, 0);
			runButton = countPanel.addButton(strings[10], this, 0);
			countPanel.addGap(10);
			
			// Add chart
			FontUtil.setFontRecursive(countPanel, -2, null, true);
			builder.addComponent(profileChart, 10);
			return builder;

		} catch (Exception err) {
			ErrorLogger.log(err);
			return null;
		}

	}

	@Override
	public int getLevel() {
		return sampleCount;
	}

	@Override
	public void setLevel(int val) {
		sampleCount = val;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

		try {

			// Only the count selector is registered with this listener in the shown code; the
			// check keeps any other source from resizing the chart.
			if (e.getSource() != countBox) {
				return;
			}

			updateChart();

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	public void refresh(Object val) {
		
	}

	protected void loadLayers() {

		try {
			ArrayList property;
			property = Config.listConfigs();
			// The reload button calls this method again to pick up configurations listed since
			// start-up.
			layerCombo.setItems(property);

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			// Check for buttons
			if (e.getSource() == runButton) {
				runProfile();
				return;
			}

			// Check for reloading layers
			if (e.getSource() == reloadButton) {
				loadLayers();
				return;
			}
			
			// Check for layers
			if (radioFirst == e.getSource() || radioSecond == e.getSource() || editButton == e.getSource()) {
				// The layer selector is enabled only for the second radio option, because only
				// that mode reads its selected name in redrawMap.
				layerCombo.setEnabled(radioSecond.isSelected());
				redrawMap();
				return;
			}

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	protected void updateChart() {

		try {

			// Row count is one more than the selected index, for example index 3 gives 4 rows.
			profileChart.setRowCount(1 + countBox.getSelectedIndex());
			AppContext.getInstance().refresh();
			// Passes the current resultTable, which is null if no profile has been run yet.
			profileChart.setDataSource(resultTable);
			profileChart.repaint();

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}

	protected void runProfile() {

		// Set wait cursor
		try {
			if (MainWindow.get().getFrame() != null)
				MainWindow.get().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} catch (Exception err) {
			// Cursor failures are logged on their own so that the profile still runs.
			ErrorLogger.log(err);
		}

		try {

			// Init
			int sampleCount = 200;

			// Create table
			resultTable = new MemoryTable();
			resultTable.setName(strings[15]);

			// Get reference point
			double refWorldX = selectionTool.startWorldX;
			double refWorldY = selectionTool.startWorldY;
			// These hold the segment's extent (end minus start), not an absolute end point.
			double lastWorldX = selectionTool.endWorldX-selectionTool.startWorldX;
			double lastWorldY = selectionTool.endWorldY-selectionTool.startWorldY;

			// Configure shape layer
			boundsLayer.startX = refWorldX;
			boundsLayer.startY = refWorldY;
			boundsLayer.endX = selectionTool.endWorldX;
			boundsLayer.endY = selectionTool.endWorldY;
			boundsLayer.enabled = true;

			// Compute increments
			double incX = (lastWorldX) / (sampleCount - 1);
			double incY = (lastWorldY) / (sampleCount - 1);

			// Write columns
			int colX = resultTable.addColumn(strings[13], DataType.Double);
			int colY = resultTable.addColumn(strings[14], DataType.Double);

			// Write sample points along the segment
			for (int i = 0; i < sampleCount; i++) {
				int rowIndex = resultTable.addRow();
				resultTable.setDouble(rowIndex, colX, refWorldX + (i * incX));
				resultTable.setDouble(rowIndex, colY, refWorldY + (i * incY));
			}

			// Scan samples
			double gridSize = 60;
			// High-density displays use a grid size of 140 instead of 60.
			if(AppContext2.getInstance().isHighDensity())
				gridSize = 140;
			Config.sampleGrid(resultTable, gridSize);

			// Update chart
			updateChart();

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

		// Update cursor
		try {
			if (MainWindow.get().getFrame() != null)
				MainWindow.get().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception err) {
			ErrorLogger.log(err);
		}
 
	}

	public void onSelectionChanged(Object sender, Object val) {

		try {

			if (sender == layerCombo) {
				redrawMap();
				return;
			}
			
			// Check for click
			if (sender!=selectionTool) return;
			// Skips the profile while the line is still being dragged; it runs once, when the drag
			// ends.
			if (selectionTool.dragging) return;
			runProfile();

			// Reload
			updateChart();
			// Redraw so the bounds marker, now enabled with new end points, shows on the map.
			redrawMap();

		} catch (Exception err) {
			ErrorLogger.log(err);
		}

	}
	
	protected void redrawMap() {
		
		try {
			
			// Writes a fixed message to standard output on every redraw.
			System.out.println(strings[1]);

			// Set current layer
			LayerManager layers = map.getLayerManager();
			map.setTitle("");
			// Every call starts from an empty layer set, so layers never pile up across redraws.
			layers.clear();
			
			// Check for standard
			if (radioFirst.isSelected()) {
				
				MapLayer layer;
				layer = Config.loadLayer(strings[2]);
				layer.markerShape = MarkerShape.FilledSquare;
				layers.addLayer(layer, -9999);
				
				layer = Config.loadLayer(strings[0]);
				layer.markerShape = MarkerShape.FilledSquare;
				layers.addLayer(layer, -9999);

			}
			
			// Check for custom
			if (radioSecond.isSelected()) {
				
				// Get selected name
				String name = layerCombo.getSelectedName();
				map.setTitle(name);
				
				// Add config layer
				MapLayer layer;
				layer = Config.loadModelLayer(strings[2], name);
				layers.addLayer(layer, -9999);
				
				// Add config layer
				layer = Config.loadModelLayer(strings[0], name);
				layers.addLayer(layer, -9999);
				
			}
			
			// The segment marker is added in both modes, after the data layers.
			layers.addLayer(boundsLayer, -9999);
			
			// Add basemap
			layers.getSettings().setLayerType(LayerType.Basemap);
			layers.refresh();			

		} catch (Exception err) {
			ErrorLogger.log(err);
		}		

	}  

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Strings
	//////////////////////////////////////////////////////////////////////////////////////////////////

	private static final String[] strings = decode(new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});

	// Each literal is masked by XOR with a repeating five-value key
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				// The key value is chosen by the character position modulo 5, so the sixth
				// character reuses the first value.
				switch (j % 5) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 49;
					break;
				default:
					mask = 17;
					break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			// intern() returns the pooled instance, so equal decoded strings share one object.
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

}
