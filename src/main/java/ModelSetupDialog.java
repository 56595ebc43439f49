/*
 * Builds and runs a modal Swing dialog that sets up a new layered, 3D Eikonal or 3D FWI grid, with
 * a form on the left and a map preview on the right. The constructor lays out only the controls
 * that suit the model type and inversion mode, and open() then reloads the layer list and the
 * velocity model and draws the preview before showing the dialog. Pressing Enter in a geometry
 * field, or dragging the line tool, calls refreshPlot, which rebuilds the grid, updates the cell
 * summary and redraws the map. OK validates the name, builds the final grid, registers it with
 * AppContext2 and sets accepted. All visible text comes from the static strings table.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

// Dialog for setting up a new velocity model: layered, Eikonal 3D or FWI 3D

public class ModelSetupDialog extends JDialog implements ActionListener, Refreshable
{
	/**
	 * Fixed at construction; together with modelType it decides which rows, panels and title the
	 * constructor builds and which branch onOk takes.
	 */
	protected InversionMode mode;
	protected ModelType modelType;

	/**
	 * Set to true only in onOk, after a grid has been registered, so callers can tell OK from
	 * Cancel or the window's close button.
	 */
	public boolean accepted = false;

	// input controls
	protected MapView plotPanel;
	protected JTextField angleField = new JTextField("");
	protected JTextField sizeField = new JTextField(strings[46]);
	protected JTextField nameField = new JTextField(strings[11]);
	protected JTextField depthField = new JTextField(strings[45]);
	protected JTextField sampleField = new JTextField(strings[27]);
	protected JTextField widthField = new JTextField(strings[8]);
	protected JTextField velocityField = new JTextField(strings[21]);
	protected JTextField ratioField = new JTextField(strings[13]);
	protected JCheckBox freeSurfaceBox = new JCheckBox(strings[47]);
	protected JTextField waterVelocityField = new JTextField(strings[9]);
	/**
	 * Created only for Eikonal3D in InteractivePicks mode, which is also the only case in which
	 * onOk reads it.
	 */
	protected RadioPanel pickPanel;

	/**
	 * Lists the layer model names; for a Layered dialog the constructor registers this dialog on
	 * its notifier, so a new selection re-runs loadVelocityModel.
	 */
	protected SelectorBox layerModel = new SelectorBox();
	protected JLabel statusLabel = new JLabel(strings[36]);  // generic label, could be status or error message

	// summary labels
	protected JLabel infoLabel = new JLabel("");
	/**
	 * The nx, ny, nz and cells labels are written by buildEikonalGrid and buildFwiGrid each time a
	 * grid is rebuilt, so they always describe the last build.
	 */
	protected JLabel nxLabel = new JLabel("", SwingConstants.RIGHT);
	protected JLabel nyLabel = new JLabel("", SwingConstants.RIGHT);
	protected JLabel nzLabel = new JLabel("", SwingConstants.RIGHT);
	protected JLabel cellsLabel = new JLabel("", SwingConstants.RIGHT);

	protected JButton okButton;
	protected JButton cancelButton;
	/**
	 * Line tool for the map; onSelectionChanged turns its angle into the angle field's value.
	 */
	protected LineDrawTool picker = new LineDrawTool();

	// objects created by this dialog
	protected EikonalGrid eikonalGrid;
	/**
	 * Typed as EikonalGrid; like eikonalGrid it is replaced on every rebuild, and onOk uses the
	 * instance from the final build.
	 */
	protected EikonalGrid fwiGrid;

	protected boolean busy = false;
	/**
	 * Both overlays are cached after the first refreshPlot, and clear() only removes them from the
	 * map, so they are re-added on each refresh without querying again.
	 */
	protected MapLayer firstOverlay = null;
	protected MapLayer secondOverlay = null;

	/**
	 * Because the strings table is filled in a static initializer, it is ready before the instance
	 * field initializers above index it.
	 */
	public ModelSetupDialog(ModelType modelType, InversionMode mode)
	{
		try
		{
			this.mode = mode;
			this.modelType = modelType;

			Container dialogPane = getContentPane();
			dialogPane.setLayout(new BorderLayout());
			
			JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			PanelBuilder plotBuilder = PanelBuilder.create(0, null);
			
			plotPanel = new MapView(true);
			plotPanel.setControls(true, true);
			plotPanel.setControls(true, true);
			plotBuilder.addComponent(new JLabel(strings[14]), 0);
			plotBuilder.addComponent(plotPanel, 10);
			mainSplit.setRightComponent(plotBuilder);

			// receive notifications from the drawing tool
			picker.addListener(this);
			
			// build form
			PanelBuilder pb = PanelBuilder.create(0, null);
			
			// general parameters
			GridPanel form = pb.addGrid(0, strings[7], 0);
			int y = 0;
			form.addRow(y++, new JLabel(strings[35]), angleField);
			// Layered models need only an angle and a cell size; the 3D types instead take width,
			// sample spacing and depth, plus a start velocity and a ratio in Linear mode.
			if (this.modelType == ModelType.Layered) form.addRow(y++, new JLabel(strings[39]), sizeField);
			else
			{
				form.addRow(y++, new JLabel(strings[43]), widthField);
				form.addRow(y++, new JLabel(strings[29]), sampleField);
				form.addRow(y++, new JLabel(strings[20]), depthField);
				
				if (this.mode == InversionMode.Linear)
				{
					form.addRow(y++, new JLabel(strings[40]), velocityField);
					form.addRow(y++, new JLabel(strings[17]), ratioField);
				}
			}

			form.addRow(y++, new JLabel(strings[44]), nameField);
			
			// The free-surface option and water velocity are shown for both 3D types; the build
			// methods read them whether or not they were shown.
			if (this.modelType == ModelType.Eikonal3D || this.modelType == ModelType.FWI3D)
			{
				JLabel freeNote = new JLabel(strings[42]);
				PanelBuilder freeline = pb.addPanel(0, strings[37], 0);
				freeline.addComponent(freeNote, 0);
				freeline.addComponent(freeSurfaceBox, 0);
				freeline.addPair(new JLabel(strings[15]), 0, waterVelocityField, 4);
			}
			
			if (this.modelType == ModelType.Eikonal3D)
			{
				if (this.mode == InversionMode.InteractivePicks)
				{
					// pick selection for interactive picks
					pickPanel = new RadioPanel(Orientation.Horizontal, strings[26], strings[34], strings[18]);
					pb.addComponent(pickPanel, 0);
				}
			}
			
			// model stats
			pb.addGap(12);
			
			if (this.modelType == ModelType.Eikonal3D || this.modelType == ModelType.FWI3D)
			{
				GridPanel stats = pb.addGrid(0, strings[24], 0);
				y = 0;
				stats.addRow(y++, new JLabel(strings[33]), nxLabel);
				stats.addRow(y++, new JLabel(strings[12]), nyLabel);
				stats.addRow(y++, new JLabel(strings[30]), nzLabel);
				stats.addRow(y++, new JLabel(strings[16]), cellsLabel);
			}
			
			// layer specific list
			if (this.modelType == ModelType.Layered)
			{
				PanelBuilder listPanel = pb.addPanel(0, strings[19], 0);
				listPanel.addComponent(new JLabel(strings[32]), 0);
				listPanel.addPair(new JLabel(strings[25]), 0, layerModel, 5);
				listPanel.addComponent(statusLabel, 0);
				
				layerModel.getNotifier().addListener(this);  // listen to changes
			}
			
			pb.addGap(10);
			
			// A JTextField fires its action on Enter, so only these five geometry fields rebuild
			// the preview; name, velocity, ratio and water-velocity edits are picked up only when
			// a grid is built.
			angleField.addActionListener(this);
			sizeField.addActionListener(this);
			widthField.addActionListener(this);
			sampleField.addActionListener(this);
			depthField.addActionListener(this);
			
			mainSplit.setLeftComponent(pb);
			dialogPane.add(mainSplit, BorderLayout.CENTER);
			
			// build buttons
			PanelBuilder buttonPanel = PanelBuilder.createHorizontal(0, null);
			
			okButton = buttonPanel.addButton(strings[28], this, 0);
			cancelButton = buttonPanel.addButton(strings[23], this, 0);
			
			buttonPanel.addComponent(infoLabel, 33);
			dialogPane.add(buttonPanel, BorderLayout.SOUTH);

			setModalityType(ModalityType.APPLICATION_MODAL);
			// Closing the window only hides it, leaving accepted false, whereas OK and Cancel
			// dispose it.
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			setSize(950, 750);
	
			if (this.modelType == ModelType.Layered) setTitle(strings[31]);
			else if (this.modelType == ModelType.Eikonal3D) setTitle(strings[22]);
			else setTitle(strings[41]);
			
			setLocationRelativeTo(null);
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Fills the selector from the names AppContext2 reports; it does nothing for 3D types.
	 */
	protected void loadLayers()
	{
		try
		{
			if (modelType != ModelType.Layered) return;
			
			ArrayList<String> layers = AppContext2.getInstance().getLayerModelNames();
			layerModel.setItems(layers);
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Resets accepted, then loads the layer list before the velocity model so that a name is
	 * selected when loadVelocityModel reads it. Because the dialog is application-modal,
	 * setVisible(true) blocks until it is hidden or disposed, so accepted is settled when open
	 * returns.
	 */
	public void open()
	{
		try
		{
			// default values
			accepted = false;

			// reload the layer list and the selected velocity model
			loadLayers();
			loadVelocityModel();

			this.refreshPlot();
			
			this.setVisible(true);
			this.requestFocus();
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}

	// load the currently selected velocity model and check its layer count
	protected ConnectionConfig loadVelocityModel()
	{
		// 3D types get an empty config and the OK button is left alone. For Layered, OK is
		// disabled first and re-enabled only when the model folder and its settings file exist and
		// the loaded settings report at least one column; each failure shows a red status. Success
		// shows a blue status with the count appended, e.g. three columns give the table text
		// followed by 3.
		try
		{
			if (modelType != ModelType.Layered) return new ConnectionConfig();
			
			okButton.setEnabled(false);
			busy = false;
			
			// verify this model
			String layerName = layerModel.getSelectedName();
			String modelFolder = AppContext2.getInstance().getLayerModelFolder() + layerName;
			if (!FileUtils.directoryExists(modelFolder))
			{
				statusLabel.setText(strings[1]);
				statusLabel.setForeground(Color.red);
				return null;
			}

			// The settings path joins the model folder with two table entries, so the folder
			// returned by AppContext2 must already end in a separator.
			String settingsFile = modelFolder + strings[6] + strings[3];
			if (!FileUtils.exists(settingsFile))
			{
				statusLabel.setText(strings[4]);
				statusLabel.setForeground(Color.red);
				return null;
			}

			// load the velocity model settings
			ConnectionConfig velocityModel = new ConnectionConfig();
			velocityModel.load(settingsFile);
			
			int layers = velocityModel.getColumnCount();
			if (layers < 1)
			{
				statusLabel.setText(strings[2]);
				statusLabel.setForeground(Color.red);
				return null;
			}
			
			statusLabel.setText(strings[5] + layers);
			statusLabel.setForeground(Color.blue);
			okButton.setEnabled(true);
			
			return velocityModel;  // send it back for use
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return null;
		}
	}

	// create Layered grid from dialog settings
	protected LayerGrid createLayerModel()
	{
		// Degrees become radians here, so 90 in the angle field gives π/2; the cell size is
		// clamped by SwingHelper with the three numbers shown.
		try
		{
			double theta = Math.PI * SwingHelper.clampFieldDouble(angleField, 0.0, -360.0, 360.0) / 180.0;
			double sz = SwingHelper.clampFieldDouble(sizeField, 50.0, 25, 1000);
			
			return new LayerGrid(theta, sz);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * Both overlays share the same marker style (black plus signs of size 3, no lines or labels)
	 * and differ only in the table name and columns passed in. The query is a table format string
	 * filled with the X column, Y column, a tag made from the name plus a fixed suffix, and the
	 * name, in that order.
	 */
	protected MapLayer createOverlay(String name, String columnX, String columnY)
	{
		try
		{
			// all layers are the same, except columns used and tag name
			MapLayer layer = new MapLayer();
			String tagName = name + strings[52];
			String query = String.format(strings[51], columnX, columnY, tagName, name);

			layer.setData(getDataStore().queryRows(name, query, ColumnNames.DEFAULT));
			layer.drawLines = false;
			layer.color = Color.BLACK;
			layer.markerShape = MarkerShape.Plus;
			layer.showLabels = false;
			layer.showMarkers = true;
			layer.markerSize = 3;
			
			layer.setXColumn(columnX);
			layer.setYColumn(columnY);

			return layer;
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
			return null;
		}
	}

	protected DataStore getDataStore()
	{
		try
		{
			return AppContext2.getInstance().getDataStore();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return null;
		}
	}

	/**
	 * Rejects a null name, a name under two characters after cleaning, a name whose folder already
	 * exists under the folder for this model type, and a name equal to the reserved table entry
	 * ignoring case. Each case shows its own error and returns false.
	 */
	protected boolean validateName()
	{
		try
		{
			// user wants to build a new grid, validate the name
			String name = nameField.getText();
			if (name == null)
			{
				JOptionPane.showMessageDialog(null, strings[59], strings[56], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			name = TextUtils.cleanName(name, true);
			// Writing the cleaned name back matters: onOk reads the field again after this check,
			// so it gets the cleaned name.
			nameField.setText(name);
			if (name.length() < 2)
			{
				JOptionPane.showMessageDialog(null, strings[58], strings[56], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// check if this one exists
			String newPath = "";
			if (modelType == ModelType.Layered) newPath = AppContext2.getInstance().getLayeredFolder() + name;
			if (modelType == ModelType.Eikonal3D) newPath = AppContext2.getInstance().getEikonalFolder() + name;
			if (modelType == ModelType.FWI3D) newPath = AppContext2.getInstance().getFwiFolder() + name;

			if (FileUtils.directoryExists(newPath))
			{
				JOptionPane.showMessageDialog(null, strings[55], strings[56], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			if (name.equalsIgnoreCase(strings[60]))
			{
				JOptionPane.showMessageDialog(null, strings[57], strings[56], JOptionPane.ERROR_MESSAGE);
				return false;
			}

			return true;
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
			return false;
		}
	}

	// user hit the OK button, build a new grid
	protected void onOk()
	{
		// Each 3D branch first builds a preview grid without the guess, only to get its cell
		// count, and asks for confirmation above 500. It then rebuilds with addGuess true and
		// applies the linear velocity and name before registering the grid. A YES answer passes
		// the OK_OPTION test because Swing gives YES_OPTION and OK_OPTION the same value, 0.
		try
		{
			if (!validateName()) return;
			
			String name = nameField.getText();

			// large grids need confirmation before they are built
			if (modelType == ModelType.FWI3D)
			{
				int cellCount = buildFwiGrid(false);
				if (cellCount > 500)
				{
					if (JOptionPane.showConfirmDialog(null, strings[49] + Integer.toString(cellCount) + strings[48] + strings[50], "", JOptionPane.YES_NO_OPTION)
							!= JOptionPane.OK_OPTION) return;  // they must have changed their mind
				}
				
				buildFwiGrid(true);
				if (mode == InversionMode.Linear)
				{
					double initial = SwingHelper.clampFieldDouble(velocityField, 3000.0, 700.0, 6000.0);
					// The ratio field's bounds scale with the start velocity: for an initial value
					// of 3000 the numbers passed are 6000, 3300 and 24000.
					double target = SwingHelper.clampFieldDouble(ratioField, 2.0 * initial, 1.1 * initial, 8.0 * initial);
					fwiGrid.setLinearVelocity(initial, target);
				}
				
				fwiGrid.setName(name);
				AppContext2.getInstance().addFwiGrid(fwiGrid);
				
				accepted = true;
				dispose();
			}
			
			if (modelType == ModelType.Eikonal3D)
			{
				int cellCount = buildEikonalGrid(false);
				if (cellCount > 500)
				{
					if (JOptionPane.showConfirmDialog(null, strings[49] + Integer.toString(cellCount) + strings[48] + strings[50], "", JOptionPane.YES_NO_OPTION)
							!= JOptionPane.OK_OPTION) return;  // they must have changed their mind
				}
				
				buildEikonalGrid(true);
				if (mode == InversionMode.Linear)
				{
					double initial = SwingHelper.clampFieldDouble(velocityField, 3000.0, 700.0, 6000.0);
					double target = SwingHelper.clampFieldDouble(ratioField, 2.0 * initial, 1.1 * initial, 8.0 * initial);
					eikonalGrid.setLinearVelocity(initial, target);
				}

				if (mode == InversionMode.InteractivePicks)
				{
					int pickIndex = pickPanel.getSelectedIndex();
					eikonalGrid.setPickIndex(pickIndex);
				}
				
				eikonalGrid.setName(name);
				AppContext2.getInstance().addEikonalGrid(eikonalGrid);
				
				accepted = true;
				dispose();
				// the grid is exported as a trace file on the task runner
				LauncherWidget.runTask(new SpectrogramExport());
			}

			// for a layered model, the velocity model comes from the selector
			if (modelType == ModelType.Layered)
			{
				LayerGrid grid = createLayerModel();
				grid.setVelocityModel(loadVelocityModel());
				AppContext2.getInstance().addLayerGrid(grid);
				
				grid.setName(name);

				accepted = true;
				dispose();
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * A table passes only if it has both required columns; a null table throws in hasColumn, and
	 * the catch turns that into false.
	 */
	protected boolean checkSource(DataTable sources)
	{
		try
		{
			if (!sources.hasColumn(strings[53])) return false;
			if (!sources.hasColumn(strings[54])) return false;
			
			return true;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return false;
		}
	}

	/**
	 * Both the primary and the secondary table must pass checkSource for the free surface to be
	 * used.
	 */
	protected boolean hasValidSources()
	{
		try
		{
			AppContext2 state = AppContext2.getInstance();
			DataTable shot = state.getPrimaryTable();
			DataTable receiver = state.getSecondaryTable();
			
			if (!checkSource(shot)) return false;
			if (!checkSource(receiver)) return false;

			return true;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return false;
		}
	}

	// create an Eikonal grid from dialog controls, user could have changed settings
	protected int buildEikonalGrid(boolean addGuess)
	{
		// Rebuilds eikonalGrid from the current fields and refreshes the summary labels; this runs
		// on every preview refresh as well as in onOk. The depth's three numbers scale with the
		// mesh size, so a mesh of 50 passes 250, 150 and 5000. If the free surface is ticked but
		// the source tables fail the check, it is turned off for this build and an error is shown,
		// which can also happen during a preview.
		try
		{
			double theta = Math.PI * SwingHelper.clampFieldDouble(angleField, 0.0, -360.0, 360.0) / 180.0;
			double width = SwingHelper.clampFieldDouble(widthField, 50.0, 5, 1000);
			double meshSize = SwingHelper.clampFieldDouble(sampleField, 50.0, 1, 1000);
			double depth = SwingHelper.clampFieldDouble(depthField, 5*meshSize, 3*meshSize, 100*meshSize);
			    
			boolean useFreeSurface = freeSurfaceBox.isSelected();
			double waterVelocity = SwingHelper.clampFieldDouble(waterVelocityField, 1500.0, 1400.0, 6000.0);
	
			if (useFreeSurface)
			{
				if (!hasValidSources())
				{
					useFreeSurface = false;
					JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.ERROR_MESSAGE);
				}
			}
			
			eikonalGrid = new EikonalGrid(theta, depth, width, meshSize, addGuess, useFreeSurface, waterVelocity);

			// summary of cells
			nxLabel.setText(Integer.toString(eikonalGrid.getNx()));
			nyLabel.setText(Integer.toString(eikonalGrid.getNy()));
			nzLabel.setText(Integer.toString(eikonalGrid.getNz()));

			// The reported count is 13.2 millionths of nx·ny·nz, truncated, plus 1. For example,
			// 100×100×50 gives 6.6, so 7, while 400×400×240 gives 506.88, so 507, which turns the
			// label red and makes onOk ask for confirmation. The product is taken in double to
			// avoid int overflow on large grids.
			int cellCount = 1 + (int)(13.2 * ((double)eikonalGrid.getNx() * eikonalGrid.getNy() * eikonalGrid.getNz()) * 0.000001);
			cellsLabel.setText(Integer.toString(cellCount));
		
			if (cellCount > 500)
			{
				cellsLabel.setForeground(Color.RED);
			}
			else
			{
				cellsLabel.setForeground(Color.BLACK);
			}
			
			return cellCount;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return 0;
		}
	}

	// create an FWI grid from dialog controls, user could have changed the settings
	protected int buildFwiGrid(boolean addGuess)
	{
		// Same steps and limits as buildEikonalGrid, but it stores the result in fwiGrid; onOk and
		// refreshPlot rely on this side effect and not only on the returned count.
		try
		{
			double angle = Math.PI * SwingHelper.clampFieldDouble(angleField, 0.0, -360.0, 360.0) / 180.0;
			double width = SwingHelper.clampFieldDouble(widthField, 50.0, 5, 1000);
			double meshSize = SwingHelper.clampFieldDouble(sampleField, 50.0, 1, 1000);
			double depth = SwingHelper.clampFieldDouble(depthField, 5*meshSize, 3*meshSize, 100*meshSize);

			boolean useFreeSurface = freeSurfaceBox.isSelected();
			double waterVelocity = SwingHelper.clampFieldDouble(waterVelocityField, 1500.0, 1400.0, 6000.0);

			if (useFreeSurface)
			{
				if (!hasValidSources())
				{
					useFreeSurface = false;
					JOptionPane.showMessageDialog(null, strings[0], "", JOptionPane.ERROR_MESSAGE);
				}
			}
			
			fwiGrid = new EikonalGrid(angle, depth, width, meshSize, addGuess, useFreeSurface, waterVelocity);

			// summary of cells
			nxLabel.setText(Integer.toString(fwiGrid.getNx()));
			nyLabel.setText(Integer.toString(fwiGrid.getNy()));
			nzLabel.setText(Integer.toString(fwiGrid.getNz()));

			int cellCount = 1 + (int)(13.2 * ((double)fwiGrid.getNx() * fwiGrid.getNy() * fwiGrid.getNz()) * 0.000001);
			cellsLabel.setText(Integer.toString(cellCount));
		
			if (cellCount > 500)
			{
				cellsLabel.setForeground(Color.RED);
			}
			else
			{
				cellsLabel.setForeground(Color.BLACK);
			}

			return cellCount;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			return 0;
		}
	}

	/**
	 * Clears the map, creates the two overlays on the first call only, then adds the current
	 * model: a LayerGrid at order 1000, or the outline of a freshly rebuilt 3D grid at -9999.
	 * Rebuilding here is what keeps the nx/ny/nz labels in step with the fields. The picker is
	 * attached only after the redraw.
	 */
	protected void refreshPlot()
	{
		try
		{
			LayerManager mapLayers = plotPanel.getLayerManager();
			
			// first need to clear the old model
			try 
			{
				mapLayers.clear();
				
				// the overlays are created only once
				if (firstOverlay == null)
				{
					firstOverlay = createOverlay(strings[64], strings[63], strings[61]);
					secondOverlay = createOverlay(strings[62], strings[63], strings[61]);
				}
			}
			catch (Exception ex) {throw ex;}
			
			try 
			{
				// add the model built from the current settings
				if (modelType == ModelType.Layered)
				{
					mapLayers.addLayer(createLayerModel(), 1000);
				}
			}
			catch (Exception ex) {throw ex;}

			try
			{
				if (modelType == ModelType.FWI3D)
				{
					buildFwiGrid(false);
					mapLayers.addLayer(fwiGrid.getOutline(), -9999);
				}
			}
			catch (Exception ex) {throw ex;}
			
			try
			{
				if (modelType == ModelType.Eikonal3D)
				{
					buildEikonalGrid(false);
					mapLayers.addLayer(eikonalGrid.getOutline(), -9999);
				}
			}
			catch (Exception ex) {throw ex;}

			mapLayers.addLayer(firstOverlay, -9999);
			mapLayers.addLayer(secondOverlay, -9999);
		
			mapLayers.getSettings().setLayerType(LayerType.Basemap);
			
			// refresh the plot now
			mapLayers.refresh();
			mapLayers.redraw();
			mapLayers.redraw();
			
			// after refresh, assign drawing tool to the plot grid
			picker.notifyOnDrag = false;
			mapLayers.setTool(picker);
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Dispatches on the source's identity: a selector change reloads the velocity model, and a
	 * picker result converts the tool's angle from radians to degrees (π/4 gives 45). It writes
	 * that to the angle field and redraws, so the next build reads the new angle.
	 */
	@Override public void onSelectionChanged(Object source, Object data)
	{
		try
		{
			if (source == layerModel)
			{
				loadVelocityModel();
				return;
			}
			
			if (source == picker)
			{
				// update positioning controls with picker result
				double degrees = 180.0 * picker.angle / Math.PI;
				angleField.setText(Double.toString(degrees));
				refreshPlot();  // update the plot
			}
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * The five geometry fields only refresh the preview; Cancel disposes without setting accepted,
	 * and any other source except OK is ignored.
	 */
	@Override public void actionPerformed(ActionEvent e)
	{
		try
		{
			// IMPORTANT:  refreshPlot triggers re-building a grid and updating nxyz, etc.
			if (e.getSource() == angleField) {refreshPlot(); return;}
			if (e.getSource() == sizeField) {refreshPlot(); return;}
			if (e.getSource() == depthField) {refreshPlot(); return;}
			if (e.getSource() == sampleField) {refreshPlot(); return;}
			if (e.getSource() == widthField) {refreshPlot(); return;}
					
			if (e.getSource() == cancelButton)
			{
				dispose();
				return;
			}
			
			// now handle the OK button
			if (e.getSource() != okButton) return;
			onOk();
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Holds 65 entries, indexed by every visible text in this class; it is filled once when the
	 * class is initialised.
	 */
	private static final String[] strings;
	static
	{
		// encoded string table, decoded with a repeating five-value XOR key
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[65];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] charArray = encoded[i].toCharArray();
			// Each character is XORed with the key value chosen by its position modulo 5, so
			// position 7 uses the case for 2. Applying the same XOR again restores the input.
			for (int j = 0; j < charArray.length; j++)
			{
				switch (j % 5)
				{
				case 0:
					charArray[j] = (char)(charArray[j] ^ 78);
					break;
				case 1:
					charArray[j] = (char)(charArray[j] ^ 125);
					break;
				case 2:
					charArray[j] = (char)(charArray[j] ^ 66);
					break;
				case 3:
					charArray[j] = (char)(charArray[j] ^ 4);
					break;
				default:
					charArray[j] = (char)(charArray[j] ^ 52);
				}
			}
			// Interning makes each entry share the JVM's canonical string instance.
			decoded[i] = new String(charArray).intern();
		}
		strings = decoded;
	}

}
