import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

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
	public void ovalPanelMakesABubbleOverlayFromADatabaseTable() throws Exception
	{
		AppContext.setBaseDir(dir.getPath());
		AppContext2.getInstance().setCurrentProject("p");
		new File(dir, "p").mkdirs();
		DataTable2 table = new DataTable2();
		for (String c : new String[] { "X", "Y", "SIZE" })
			table.addColumn(c, DataType.Double);
		for (int i = 0; i < 2; i++)
		{
			table.addRow();
			table.setDouble(i, 0, 100 * i);
			table.setDouble(i, 1, 100 * i);
			table.setDouble(i, 2, 1 + 3 * i);
		}
		AppContext2.getInstance().getDataStore().setName(table, "WELLS");
		OvalPanel panel = new OvalPanel();
		assertNull(panel.buildShape());
		panel.enableBox.setSelected(true);
		panel.selector.select("WELLS");
		panel.firstValue.select("X");
		panel.secondValue.select("Y");
		panel.thirdValue.select("SIZE");
		ControlModel shape = panel.buildShape();
		assertEquals(100, shape.getBounds().getWidth(), 1e-9);
		LayerManager lm = new LayerManager();
		lm.addLayer(shape, -1);
		lm.setSize(200, 200);
		BufferedImage image = PlotLayersTest.paint(lm);
		// the larger value has the larger bubble
		assertEquals(shape.color.getRGB(), image.getRGB(PlotLayersTest.px(100) - 20, PlotLayersTest.py(100)));
		assertNotEquals(shape.color.getRGB(), image.getRGB(PlotLayersTest.px(0) + 20, PlotLayersTest.py(0)));
		AppContext2.getInstance().getDataStore().disconnect();
	}

	@Test
	public void layerSelectionPanelShowsTheChosenLayerInItsMap() throws Exception
	{
		LayerGrid grid = new LayerGrid(0.0, 50.0);
		MatrixLayer layer = new MatrixLayer(new float[][] { { 1, 2 } });
		layer.visible = false;
		grid.primary.add(layer);
		AppContext2.getInstance().addLayerGrid(grid);
		LayerSelectionPanel panel = new LayerSelectionPanel(null, false);
		assertEquals(2, panel.itemCombo.getItemCount());
		panel.itemCombo.setSelectedIndex(0);
		panel.applySelection();
		assertTrue(layer.visible);
		assertSame(layer, panel.mapView.getLayerManager().plotLayers.get(0).owner);
	}
}
