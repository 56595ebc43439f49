/*
 * Exercises the two pick-widget panel types. The first test writes a small project header table
 * and builds each panel in a frame on the event thread. It paints the panel's first map off screen
 * and clicks near one source, then checks plot width, drawn markers and the label text. The other
 * tests build panels with no project. They check that each tab keeps its own processing chain,
 * that the flow window edits the shared diagram model, how clicks become picks and that mouse
 * moves update the label.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A click on a pick tab's plot goes to the tab's counters and pick windows (list B keeps only the last). */
class BasicPickWidgetTest
{
  @BeforeEach
  void noProject()
  {
    // The first test sets a project, and this resets it so that no test sees a project left by
    // another.
    AppContext2.getInstance().setCurrentProject(null);
  }

  @Test
  void eachTabPlotsTheProjectAndAClickPicksTheTraceUnderIt() throws Exception
  {
    // a project whose five sources lie in an L
    AppContext.setBaseDir(Files.createTempDirectory("pick").toString());
    AppContext2.getInstance().setCurrentProject("pick");
    LauncherWidget.projectFolder().mkdirs();
    DataTable2 headers = new DataTable2();
    int sx = headers.addColumn("SourceX", DataType.Int), sy = headers.addColumn("SourceY", DataType.Int);
    // Three sources along x and two along y, sharing the origin.
    for (int[] p : new int[][] { { 0, 0 }, { 1000, 0 }, { 2000, 0 }, { 0, 1000 }, { 0, 2000 } })
    {
      int r = headers.addRow();
      headers.setInt(r, sx, p[0]);
      headers.setInt(r, sy, p[1]);
    }
    // The panels plot the rows of this header file from the project folder.
    headers.saveBinary(new File(LauncherWidget.projectFolder(), ImportJob.HEADER_FILE).getPath());

    for (Class<?> type : new Class<?>[] { BasicPickWidget_MultiplePanel.class, BasicPickWidget_MultipleProfilePanel.class })
    {
      // One-element arrays carry results out of the lambda, whose captured locals must be
      // effectively final.
      MapView[] views = new MapView[1];
      JLabel[] labels = new JLabel[1];
      SwingUtilities.invokeAndWait(() -> {
        JFrame frame = new JFrame();
        // create throws a checked exception, and a Runnable cannot, so it is wrapped.
        try { frame.add((JComponent) LauncherWidget.create(type)); }
        catch (Exception e) { throw new RuntimeException(e); }
        // pack lays out the frame, giving the map a size before it is painted.
        frame.pack();
        Object w = frame.getContentPane().getComponent(0);
        views[0] = w instanceof BasicPickWidget_MultiplePanel ? ((BasicPickWidget_MultiplePanel) w).views[0] : ((BasicPickWidget_MultipleProfilePanel) w).views[0];
        labels[0] = w instanceof BasicPickWidget_MultiplePanel ? ((BasicPickWidget_MultiplePanel) w).labels[0] : ((BasicPickWidget_MultipleProfilePanel) w).labels[0];
        LayerManager map = views[0].getLayerManager();
        // One off-screen paint draws the markers, which are counted in drawnCount, and sets the
        // view used to place the click.
        map.paint(new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
        // a click two pixels beside the marker of the source (1000, 0)
        ViewTransform view = map.getView();
        // Presses button 1 two pixels right of and one pixel above the marker of source (1000, 0).
        map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, 0, view.toScreenX(1000) + 2, view.toScreenY(0) - 1, 1, false));
        // The frame is disposed inside the same task, and the checks below read only the views and
        // labels kept from it.
        frame.dispose();
      });
      LayerManager map = views[0].getLayerManager();
      assertTrue(map.getWidth() >= 300, type + ": the plot's width at open: " + map.getWidth());
      // All five sources were drawn.
      assertEquals(5, map.drawnCount, type.getName());
      // the tab's counters: the trace's X / Y
      assertTrue(labels[0].getText().startsWith("1000 / 0 "), type + ": " + labels[0].getText());
    }
  }

  @Test
  void eachFlowEditorHasItsOwnChain() throws Exception
  {
    BasicPickWidget_MultiplePanel[] w = new BasicPickWidget_MultiplePanel[1];
    ChartSplitPane2[] flow = new ChartSplitPane2[1];
    SwingUtilities.invokeAndWait(() -> {
      // Adds a plugin to the shared diagram model, which the flow window below must show.
      AppContext2.getInstance().getDiagramModel().add(new EnvelopePlugin());
      w[0] = new BasicPickWidget_MultiplePanel();
      // Only tab 0 gets a detail, and tab 1 must stay empty, which shows that the tabs do not
      // share one list.
      w[0].states[0].details.add(new GammaAdjustment());
      flow[0] = new ChartSplitPane2(new DataSet());
    });
    assertEquals(1, w[0].states[0].summary.items.size());
    assertEquals(0, w[0].states[1].summary.items.size());
    // the processing flow window edits the chain that the display settings show, and lists the nodes it has
    assertSame(AppContext2.getInstance().getDiagramModel(), flow[0].view);
    // The inspector lists one item per node of the model.
    assertEquals(flow[0].view.getNodeCount(), flow[0].inspector.items.size());
    assertTrue(flow[0].view.getNodeCount() > 0);
  }

  @Test
  void aClickBecomesAPick() throws Exception
  {
    BasicPickWidget_MultiplePanel[] w = new BasicPickWidget_MultiplePanel[1];
    SwingUtilities.invokeAndWait(() -> w[0] = new BasicPickWidget_MultiplePanel());
    PickPanelState state = w[0].states[1];
    ViewTransform view = new ViewTransform(2, 0, 1, 0);
    // Two clicks on tab 1, at x 40 and then x 60, both at y 30.
    for (int px : new int[] { 40, 60 })
    {
      MouseEvent e = new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, 0, px, 30, 1, false);
      SwingUtilities.invokeAndWait(() -> state.clickTool.processRecord(new CanvasMouseEvent(EventType.MousePressed, e, view)));
    }
    assertEquals(30, state.xCounter.value);
    assertEquals(30, state.yCounter.value);
    // List A keeps both picks, list B only the last, and lastIndex points to the second.
    assertEquals(2, state.listA.windows.size());
    assertEquals(1, state.listB.windows.size());
    assertEquals(1, state.lastIndex);
    // The clicks on tab 1 leave tab 0 untouched.
    assertEquals(0, w[0].states[0].listA.windows.size());
  }

  @Test
  void theLabelShowsWhereTheMouseIs() throws Exception
  {
    BasicPickWidget_MultiplePanel[] w = new BasicPickWidget_MultiplePanel[1];
    SwingUtilities.invokeAndWait(() -> {
      w[0] = new BasicPickWidget_MultiplePanel();
      LayerManager map = w[0].views[1].getLayerManager();
      // A mouse move to (40, 30) on tab 1's map, dispatched on the event thread.
      map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, 40, 30, 0, false));
    });
    assertTrue(w[0].labels[1].getText().endsWith("at 40, 30"), w[0].labels[1].getText());
  }
}
