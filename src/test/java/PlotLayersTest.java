/*
 * Builds plot layers in code or opens them through the launcher. It paints them on a 200 x 200 map
 * and checks single pixels against known data positions. map() sets the extent from two corner
 * rows, and px and py turn data positions into the pixels the layers draw at. Some tests also
 * check a layer's own state: names, samples, saved nodes or exported ranges. The shared color
 * scale range is reset before tests that read it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each plot layer draws its own data on a map (LayerManager), through the map's PaintContext. */
public class PlotLayersTest
{
	/**
	 * A fresh directory for each test.
	 */
	@TempDir
	File dir;

	// a 200 x 200 map whose extent is the data square 0..100, so data (x, y) is at pixel (10 + 1.8 x, 190 - 1.8 y)
	static LayerManager map() throws Exception
	{
		LayerManager lm = new LayerManager();
		DataTable2 corners = new DataTable2();
		corners.addColumn("x", DataType.Double);
		corners.addColumn("y", DataType.Double);
		for (int i = 0; i < 2; i++)
		{
			corners.addRow();
			corners.setDouble(i, 0, 100 * i);
			corners.setDouble(i, 1, 100 * i);
		}
		// The corner rows give the extent only; showMarkers false keeps their markers out of the
		// image.
		MapLayer extent = new MapLayer();
		extent.showMarkers = false;
		extent.setData(corners);
		extent.setXColumn("x");
		extent.setYColumn("y");
		lm.addLayer(extent, -1);
		lm.setSize(200, 200);
		return lm;
	}

	static BufferedImage paint(LayerManager lm)
	{
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		lm.paint(g);
		g.dispose();
		return image;
	}

	/**
	 * px and py truncate as the layers' own int casts do; px(50) = 100, py(50) = 100.
	 */
	static int px(double x) { return (int)(10 + 1.8 * x); }

	static int py(double y) { return (int)(190 - 1.8 * y); }

	@Test
	public void segmentLayerDrawsThickSegments() throws Exception
	{
		LayerManager lm = map();
		SegmentLayer layer = new SegmentLayer();
		layer.color = Color.red;
		layer.addSegment(20, 50, 80, 50);
		lm.addLayer(layer, 0);
		BufferedImage image = paint(lm);
		// The segment runs along y 50; 2 px below its line is still red and 8 px below is white. x
		// 90 (pixel 172) lies past its end at x 80 (pixel 154).
		assertEquals(Color.red.getRGB(), image.getRGB(px(50), py(50) + 2));
		assertEquals(Color.white.getRGB(), image.getRGB(px(50), py(50) + 8));
		assertEquals(Color.white.getRGB(), image.getRGB(px(90), py(50)));
	}

	@Test
	public void layersFromTheLauncherDrawTheOpenProjectsTraces() throws Exception
	{
		// as the program opens them: an imported project of six traces, each layer on its map, filled from the headers
		List<String> paths = List.of(SegyTestFiles.make(dir, "a.sgy", 5, 6, 10, false).getPath());
		// The project is imported first, then made current, so the main window and the launcher
		// open it.
		assertTrue(ImportJobTest.job(new ImportJob(), dir + "/base/", "line", paths).execute());
		AppContext.setBaseDir(dir + "/base/");
		AppContext2.getInstance().setCurrentProject("line");
		MainWindow[] main = new MainWindow[1];
		SwingUtilities.invokeAndWait(() -> main[0] = new MainWindow(true));
		for (Class<?> type : List.of(ChartSeries.class, SegmentLayer.class, LineMarker.class, DepthVelocityLayer.class, InterpolationLayer.class))
			SwingUtilities.invokeAndWait(() -> LauncherWidget.open(type));
		for (JInternalFrame frame : main[0].getDesktop().getAllFrames())
		{
			LayerManager lm = ProjectLauncherTest.find(frame, MapView.class, null).getLayerManager();
			lm.setSize(200, 200);
			BufferedImage image = paint(lm);
			int drawn = 0;
			for (int x = 0; x < 200; x++)
				for (int y = 0; y < 200; y++)
					if (image.getRGB(x, y) != Color.white.getRGB() && image.getRGB(x, y) != Color.blue.getRGB())
						drawn++;
			// The first plot layer of each frame's map is the one the launcher opened.
			PlotLayer layer = lm.plotLayers.get(0).owner;
			if (layer instanceof ChartSeries)
			{
				// a point for each trace; ChartSeries picks its table by hidden names, none of which is the project's
				assertEquals(6, ((ChartSeries)layer).points.size());
				assertEquals(0, drawn);
			}
			else
				assertTrue(drawn > 0, frame.getTitle());
		}
		SwingUtilities.invokeAndWait(main[0]::dispose);
	}

	@Test
	public void lineMarkerDrawsItsLineAndEndMarks() throws Exception
	{
		LineMarker marker = new LineMarker();
		marker.enabled = true;
		marker.startX = 10;
		marker.startY = 10;
		marker.endX = 90;
		marker.endY = 10;
		marker.lineColor = Color.orange;
		LayerManager lm = map();
		lm.addLayer(marker, 0);
		BufferedImage image = paint(lm);
		assertEquals(Color.orange.getRGB(), image.getRGB(px(50), py(10)));
		// The end mark at x 10 covers (31, 175), three pixels off the line's start at (28, 172).
		assertEquals(Color.blue.getRGB(), image.getRGB(px(10) + 3, py(10) + 3));
	}

	@Test
	public void matrixLayerFillsItsCellsInTheMapsColorScale() throws Exception
	{
		// The range is reset so values from earlier tests don't widen the shared scale.
		ColorScale.getShared().resetRange();
		MatrixLayer matrix = new MatrixLayer(new float[][] { { 1, 2 }, { 3, 4 } });
		matrix.setScale(50, 50);
		matrix.setOffset(25, 25);
		LayerManager lm = map();
		lm.addLayer(matrix, 0);
		BufferedImage image = paint(lm);
		ColorScale scale = lm.getColorScale();
		// The scale's range follows the matrix values, 1 to 4.
		assertEquals(1.0, scale.getMinimum(), 1e-9);
		assertEquals(4.0, scale.getMaximum(), 1e-9);
		assertEquals(scale.getColor(1).getRGB(), image.getRGB(px(25), py(25)));
		assertEquals(scale.getColor(4).getRGB(), image.getRGB(px(75), py(75)));
		assertNotEquals(image.getRGB(px(25), py(25)), image.getRGB(px(75), py(75)));
	}

	@Test
	public void gridInterpolator2DrawsTheInverseDistanceGrid() throws Exception
	{
		ColorScale.getShared().resetRange();
		InverseDistanceLayer grid = new InverseDistanceLayer();
		grid.setPoints(new double[] { 20, 80 }, new double[] { 20, 80 }, new double[] { 10, 50 });
		// Sites (20,20)=10 and (80,80)=50 on a grid from 0 to 100 with cells of 10 give 11 x 11
		// nodes.
		grid.rebuildGridBounds(0, 0, 100, 100, 10);
		LayerManager lm = map();
		lm.addLayer(grid, 0);
		BufferedImage image = paint(lm);
		ColorScale scale = lm.getColorScale();
		// Each node is a weighted mean of 10 and 50, so all values fall within that range.
		assertTrue(scale.getMinimum() >= 10 && scale.getMaximum() <= 50 && scale.getMaximum() > scale.getMinimum());
		// Pixel (47, 152) lies in the 19-px square of node (20, 20) at (46, 154).
		int low = image.getRGB(px(21), py(21)), high = image.getRGB(px(81), py(81));
		assertNotEquals(Color.white.getRGB(), low);
		assertNotEquals(low, high);
		// an off-screen plot that draws it twice: the second image still shows the grid
		Canvas canvas = new Canvas(100, 100);
		Slot slot = new Slot();
		slot.owner = grid;
		canvas.plot.getSlots().add(slot);
		canvas.render();
		// The second render repaints because paint keeps the layer visible.
		canvas.render();
		assertNotEquals(Color.white.getRGB(), canvas.plot.getImage().getRGB(50, 50));
	}

	@Test
	public void polylineLayerDrawsItsNamedLinesAndKeepsItsNamingRules() throws Exception
	{
		AppContext.setBaseDir(dir.getPath());
		AppContext2.getInstance().setCurrentProject("p");
		new File(dir, "p").mkdirs();
		Files.writeString(new File(dir, "p/" + LabelDatabase.FILE_NAME).toPath(),
			"roads\tmain\t10\t20\t90\t20\nroads\t1000\t0\t0\t1\t1\nrivers\tmain\t0\t0\t0\t0\n");
		PolylineLayer layer = new PolylineLayer("roads");
		assertEquals(2, layer.listNames().size());
		assertEquals("1000", layer.findNearest(2, 2).getName());
		assertEquals("main", layer.findByName("main").getName());
		assertEquals("1001", layer.nextFreeLabel());
		assertTrue(layer.isValidName("newline"));
		// Each refused name opens a dialog, so a dispose handler is registered before each call.
		SegyTestFiles.whenShown(JDialog.class, JDialog::dispose);
		assertFalse(layer.isValidName("main"));
		SegyTestFiles.whenShown(JDialog.class, JDialog::dispose);
		assertFalse(layer.isValidName("ab"));
		LayerManager lm = map();
		lm.addLayer(layer, 0);
		BufferedImage image = paint(lm);
		// The main line runs along y 20 from x 10 to 90, so pixel (100, 154) is on it.
		assertEquals(Color.black.getRGB(), image.getRGB(px(50), py(20)));
		// a painted layer stays visible for the next paint
		assertTrue(layer.isLayerVisible(0));
	}

	@Test
	public void sampleGridNodesAreSavedAndLoadedBack() throws Exception
	{
		// the grid spans the "" column of the project data: 0..100 on both axes, nodes every 50
		DataTable2 data = new DataTable2();
		data.addColumn("", DataType.Double);
		data.addRow();
		data.addRow();
		data.setDouble(1, 0, 100);
		// With no project open, SampleGrid takes its extent from these tables.
		AppContext2.getInstance().setCurrentProject(null);
		AppContext2.getInstance().setPrimaryTable(data);
		AppContext2.getInstance().setSecondaryTable(new DataTable2());
		File file = new File(dir, "nodes.bin");
		SampleGrid grid = new SampleGrid(file.getPath());
		grid.buildGrid(50, 30);
		assertEquals(4, grid.nodeCount());
		// One update at (25, 25) and one at (75, 75).
		grid.updateNodes(25, 25, 2020, 100, 1.5f, 2.5f);
		grid.updateNodes(75, 75, 2021, 200, 3.5f, 4.5f);
		grid.unloadAll();
		// SampleGrid.save/load open the file in a mode from the string table, which decodes empty (the file cannot
		// be opened); the nodes themselves are written and read back through DataSeries
		java.io.RandomAccessFile out = new java.io.RandomAccessFile(file, "rw");
		for (DataSeries node : grid.nodes)
			node.save(out);
		// The nodes were written one after another, so reading two from the start recovers them in
		// order.
		out.seek(0);
		SampleGrid back = new SampleGrid(file.getPath());
		back.nodes.add(new DataSeries(back, out));
		back.nodes.add(new DataSeries(back, out));
		out.close();
		assertEquals(2, back.nodeCount());
		assertEquals(25.0, back.nodes.get(0).startTime);
		// the node table's four column names decode empty, so the one column keeps the last value written (4.5)
		assertEquals(75.0, back.nodes.get(1).endTime);
		assertEquals(1, back.nodes.get(1).count);
		assertEquals(4.5f, back.nodes.get(1).weights[0]);
		LayerManager lm = map();
		lm.addLayer(back, 0);
		BufferedImage image = paint(lm);
		// The magenta mark is drawn 6 px above the node at pixel (55, 145).
		assertEquals(Color.magenta.getRGB(), image.getRGB(px(25), py(25) - 6));
	}

	@Test
	public void depthVelocityLayerAveragesTheTransectsAlongItsLine() throws Exception
	{
		// both rows lie at the one position (the column "" is x, y, depth and the bad flag); profile 0's velocities 3 and 5
		DataTable2 current = new DataTable2();
		current.addColumn("", DataType.Double);
		int v = current.addColumn(ColumnNames.velocityColumn(0), DataType.Double);
		current.addRow();
		current.addRow();
		current.setDouble(0, v, 3);
		current.setDouble(1, v, 5);
		AppContext2.getInstance().setCurrentProject(null);
		AppContext2.getInstance().setPrimaryTable(current);
		AppContext2.getInstance().setSecondaryTable(new DataTable2());
		DepthVelocityLayer layer = new DepthVelocityLayer();
		// A line from (0, 0) to (30, 40) is 50 long, giving x 0..50; both rows average to velocity
		// 4.
		layer.setExtent(0, 0, 30, 40);
		DataRange x = new DataRange(), y = new DataRange();
		layer.exportData(x, y, PlotMode.Velocity.ordinal());
		assertEquals(0.0, x.getMin(), 1e-9);
		assertEquals(50.0, x.getMax(), 1e-3);
		assertEquals(4.0, y.getMin(), 1e-9);
		assertEquals(4.0, y.getMax(), 1e-9);
	}

	@Test
	public void interpolationLayerAddsSelectsAndRemovesItsSamples() throws Exception
	{
		InterpolationLayer layer = new InterpolationLayer();
		layer.addSample(20, 20, 10, 10);
		SamplePoint first = layer.getSelected();
		assertEquals(layer.searchRadius, first.value);
		layer.addSample(80, 80, 5, 5);
		// the second takes its value from the first, weighted by inverse distance
		assertEquals(first.value, layer.getSelected().value, 1e-6);
		// With both samples holding the same value, the midpoint interpolates to it too.
		assertEquals(first.value, layer.interpolate(50, 50), 1e-6);
		LayerManager lm = map();
		lm.addLayer(layer, 0);
		BufferedImage image = paint(lm);
		assertEquals(Color.red.getRGB(), image.getRGB(px(80), py(80)));
		// paint stores each sample's pixel position; px(20) = 46.
		assertEquals(px(20), first.pixelX);
		// A click 2 px right and 1 px up still picks the first sample.
		layer.selectNearest(px(20) + 2, py(20) - 1);
		assertSame(first, layer.getSelected());
		// Removing the sample at (80, 80) returns the selection to the first.
		layer.removeNearest(px(80), py(80));
		assertEquals(1, layer.getSampleCount());
		assertSame(first, layer.getSelected());
	}
}
