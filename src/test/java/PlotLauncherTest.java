/*
 * Imports a six-trace file as project "line", opens the main window, and launches a plot layer and
 * a mouse tool through LauncherWidget, each in its own internal frame with a map. All Swing work
 * goes through invokeAndWait, so the frames exist before they are inspected. The tool's map is
 * then sized and painted, a right-button drag is sent to it, and its text readout is checked.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher opens a plot layer or mouse tool on the open project's map of its trace positions. */
public class PlotLauncherTest
{
	@TempDir
	File dir;

	@Test
	public void aLayerOrToolOpensOnTheProjectsMap() throws Exception
	{
		List<String> paths = new ArrayList<String>();
		paths.add(SegyTestFiles.make(dir, "a.sgy", 5, 6, 10, false).getPath());
		assertTrue(ImportJobTest.job(new ImportJob(), dir + "/base/", "line", paths).execute());
		AppContext.setBaseDir(dir + "/base/");
		AppContext2.getInstance().setCurrentProject("line");
		MainWindow[] main = new MainWindow[1];
		SwingUtilities.invokeAndWait(() -> main[0] = new MainWindow(true));
		SwingUtilities.invokeAndWait(() -> LauncherWidget.open(SegmentLayer.class));
		SwingUtilities.invokeAndWait(() -> LauncherWidget.open(RectSelectTool.class));
		JInternalFrame[] frames = main[0].getDesktop().getAllFrames();
		assertEquals(2, frames.length);
		// The test expects the frame opened last, the tool, at index 0 of getAllFrames, and the
		// layer at index 1.
		LayerManager layerMap = ProjectLauncherTest.find(frames[1], MapView.class, null).getLayerManager();
		LayerManager toolMap = ProjectLauncherTest.find(frames[0], MapView.class, null).getLayerManager();
		assertTrue(layerMap.plotLayers.get(0).owner instanceof SegmentLayer);
		assertTrue(toolMap.tool instanceof RectSelectTool);
		// the map draws the six trace positions
		int[] drawn = new int[1];
		// The map must have a size before painting, or there is no area to place the six positions
		// in.
		SwingUtilities.invokeAndWait(() -> { toolMap.setSize(300, 200); PlotLayersTest.paint(toolMap); drawn[0] = toolMap.drawnCount; });
		assertEquals(6, drawn[0]);
		// a right-drag over (500, -1000)..(2500, 1000): the map's readout gives the rectangle and the trace positions inside it
		ViewTransform v = toolMap.getView();
		// Screen corners come from the map's own view transform, so the drag covers exactly data x
		// 500 to 2500 and y -1000 to 1000.
		int[] x = { v.toScreenX(500), v.toScreenX(2500) }, y = { v.toScreenY(-1000), v.toScreenY(1000) };
		SwingUtilities.invokeAndWait(() -> {
			// The press uses the first corner, while the drag and the release both use the second.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED })
				toolMap.dispatchEvent(new MouseEvent(toolMap, id, 0, InputEvent.BUTTON3_DOWN_MASK, x[id == MouseEvent.MOUSE_PRESSED ? 0 : 1],
					y[id == MouseEvent.MOUSE_PRESSED ? 0 : 1], 1, false, MouseEvent.BUTTON3));
		});
		String readout = ProjectLauncherTest.find(frames[0], JTextArea.class, null).getText();
		// Of the trace positions, only x 1000 and x 2000 at y 0 fall between 500 and 2500.
		assertTrue(readout.matches("rectangle x .*: 2 traces \\(1000.0, 0.0\\) \\(2000.0, 0.0\\)"), readout);
		SwingUtilities.invokeAndWait(main[0]::dispose);
	}
}
