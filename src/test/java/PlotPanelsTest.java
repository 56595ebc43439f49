import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The panels of the plots: channel rows, the azimuth sector, the bubble overlay and the layer chooser. */
public class PlotPanelsTest
{
	@TempDir
	File dir;

	@Test
	public void channelViewShowsUpToTenRowsWithACursorThatFollowsTheMouse() throws Exception
	{
		DataTable2 table = new DataTable2();
		table.addColumn("Offset", DataType.Double);
		for (int i = 0; i < 5; i++)
		{
			table.addRow();
			table.setDouble(i, 0, i * i);
		}
		ChannelViewPanel panel = new ChannelViewPanel();
		panel.setDataSource(table);
		panel.setRowCount(20);
		assertEquals(10, panel.getRowCount());
		panel.setRowCount(2);
		panel.setRowText(0, "Offset");
		panel.setRowColor(0, Color.red);
		panel.setSize(300, 100);
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 120, 30, 0, false));
		assertEquals(120, panel.markerX);
		BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		int red = 0;
		for (int y = 0; y < 50; y++)
			if (image.getRGB(299, y) == Color.red.getRGB())
				red++;
		assertTrue(red > 0);
		assertEquals(Color.lightGray.getRGB(), image.getRGB(120, 75));
		// a click on a row's box checks it
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 8, 58, 1, false, MouseEvent.BUTTON1));
		assertTrue(panel.isRowChecked(1));
	}

	@Test
	public void rotationPanelHidesTheRowsOutsideItsSector() throws Exception
	{
		DataSet set = new DataSet();
		int key = set.getSchema().addColumn("", "", DataType.Double);
		double[] azimuths = { 80, 200, 275 };
		for (double a : azimuths)
			set.addRow().getValues().setDouble(key, a);
		RotationPanel panel = new RotationPanel();
		panel.enableBox.setSelected(true);
		panel.azimuthField.setText("90");
		panel.elevationField.setText("40");
		panel.applyRotation(set, false);
		assertTrue(set.getRow(0).visible);
		assertFalse(set.getRow(1).visible);
		assertFalse(set.getRow(2).visible);
		assertEquals(40, panel.dial.sweepAngle, 1e-9);
		panel.reverseBox.setSelected(true);
		panel.applyRotation(set, false);
		assertTrue(set.getRow(2).visible);
		panel.enableBox.setSelected(false);
		panel.applyRotation(set, false);
		assertTrue(set.getRow(1).visible);
	}

	@Test
	public void ovalPanelShowsItsBubblesOnTheProjectsMap() throws Exception
	{
		MainWindow main = project();
		DataTable2 table = new DataTable2();
		for (String c : new String[] { "X", "Y", "SIZE" })
			table.addColumn(c, DataType.Double);
		for (int i = 0; i < 2; i++)
		{
			table.addRow();
			table.setDouble(i, 0, 1000 + 3000 * i);
			table.setDouble(i, 1, 1000 * i);
			table.setDouble(i, 2, 1 + 3 * i);
		}
		AppContext2.getInstance().getDataStore().setName(table, "WELLS");
		// opened from the launcher: its bubbles go on the project's map when it is enabled
		OvalPanel[] opened = new OvalPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			MainWindow.get().openWidget(OvalPanel.class.getName(), "", "", false);
			opened[0] = ProjectLauncherTest.find(main.getDesktop().getAllFrames()[0], OvalPanel.class, null);
		});
		OvalPanel panel = opened[0];
		assertNull(panel.buildShape());
		panel.selector.select("WELLS");
		panel.firstValue.select("X");
		panel.secondValue.select("Y");
		panel.thirdValue.select("SIZE");
		SwingUtilities.invokeAndWait(panel.enableBox::doClick);
		ControlModel shape = panel.shape;
		assertEquals(3000, shape.getBounds().getWidth(), 1e-9);
		LayerManager lm = ProjectLauncherTest.find(main.getDesktop().getAllFrames()[0], MapView.class, null).getLayerManager();
		assertTrue(lm.layers.contains(shape));
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> { lm.setSize(200, 200); lm.paint(image.getGraphics()); });
		// the larger value has the larger bubble
		ViewTransform view = lm.getView();
		assertEquals(shape.color.getRGB(), image.getRGB(view.toScreenX(4000) - 20, view.toScreenY(1000)));
		assertNotEquals(shape.color.getRGB(), image.getRGB(view.toScreenX(1000) + 20, view.toScreenY(0)));
		SwingUtilities.invokeAndWait(main::dispose);
		AppContext2.getInstance().getDataStore().disconnect();
	}

	@Test
	public void layerSelectionPanelShowsALayerOfTheVelocityModelItsGridIsHanded() throws Exception
	{
		project();
		// a layered model's settings file: its base path, then each layer's name and the depth of its base
		File file = new File(dir, "model.cfg");
		Files.writeString(file.toPath(), "\nupper\t100\nlower\t250\n");
		ConnectionConfig model = new ConnectionConfig();
		model.load(file.getPath());
		// a panel made while no grid is loaded follows the type chosen once one is
		AppContext2.getInstance().layerGrids.clear();
		LayerSelectionPanel early = new LayerSelectionPanel(null, false);
		// as ModelSetupDialog (Layered) builds and registers its grid
		LayerGrid grid = new LayerGrid(0.0, 50.0);
		grid.setVelocityModel(model);
		AppContext2.getInstance().addLayerGrid(grid);
		// the type's entries are the same (hidden) text, so a choice of type is handed in as Swing hands it
		early.itemStateChanged(new java.awt.event.ItemEvent(early.typeCombo, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, "", java.awt.event.ItemEvent.SELECTED));
		assertEquals(3, early.itemCombo.getItemCount());
		LayerSelectionPanel panel = new LayerSelectionPanel(null, false);
		assertEquals(3, panel.itemCombo.getItemCount());
		panel.itemCombo.setSelectedIndex(2);
		MatrixLayer shown = (MatrixLayer)panel.mapView.getLayerManager().plotLayers.get(0).owner;
		assertEquals(250, shown.values[0][0]);
		// over the project's trace positions (x 0 to 5500) in 50 m cells
		assertEquals(111, shown.values.length);
	}

	@Test
	public void graphPanelFromTheLauncherDrawsTheChosenColumnOfTheProjectsTable() throws Exception
	{
		project();
		SegyTestFiles.whenShown(JDialog.class, d -> {
			JOptionPane pane = ModelSetupDialogTest.pane(d.getContentPane());
			pane.setInputValue("SourceX");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		GraphPanel panel = (GraphPanel)LauncherWidget.create(GraphPanel.class);
		panel.setSize(300, 100);
		BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		// SourceX rises from 0 to 5000 across the six rows
		assertEquals(Color.blue.getRGB(), image.getRGB(0, 97));
		assertEquals(Color.blue.getRGB(), image.getRGB(299, 19));
	}

	@Test
	public void rotationPanelFromTheLauncherTurnsItsDialAsTheSectorChanges() throws Exception
	{
		project();
		RotationPanel panel = (RotationPanel)LauncherWidget.create(RotationPanel.class);
		panel.enableBox.doClick();
		panel.azimuthField.setText("90");
		panel.azimuthField.postActionEvent();
		assertEquals(90, panel.dial.startAngle, 1e-9);
	}

	// an imported project of six traces (sources at x 0 to 5000, receivers 500 further, y 0), open in the main window
	MainWindow project() throws Exception
	{
		List<String> paths = new ArrayList<String>();
		paths.add(SegyTestFiles.make(dir, "a.sgy", 5, 6, 10, false).getPath());
		assertTrue(ImportJobTest.job(new ImportJob(), dir + "/base/", "line", paths).execute());
		AppContext.setBaseDir(dir + "/base/");
		AppContext2.getInstance().setCurrentProject("line");
		MainWindow[] main = new MainWindow[1];
		SwingUtilities.invokeAndWait(() -> main[0] = new MainWindow(true));
		return main[0];
	}
}
