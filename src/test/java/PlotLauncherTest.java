import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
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
		LayerManager layerMap = ProjectLauncherTest.find(frames[1], MapView.class, null).getLayerManager();
		LayerManager toolMap = ProjectLauncherTest.find(frames[0], MapView.class, null).getLayerManager();
		assertTrue(layerMap.plotLayers.get(0).owner instanceof SegmentLayer);
		assertTrue(toolMap.tool instanceof RectSelectTool);
		// the map draws the six trace positions
		int[] drawn = new int[1];
		SwingUtilities.invokeAndWait(() -> { toolMap.setSize(300, 200); PlotLayersTest.paint(toolMap); drawn[0] = toolMap.drawnCount; });
		assertEquals(6, drawn[0]);
		SwingUtilities.invokeAndWait(main[0]::dispose);
	}
}
