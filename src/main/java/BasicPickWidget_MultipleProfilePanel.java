/*
 * Builds three picking tabs, each pairing a map plot and status label on the left with its own
 * PanelState's flow editor on the right. The plot's click tool and mouse tracker both report to
 * onSelectionChanged, which finds the tab by the tool that sent the event, snaps a click to the
 * nearest point, feeds the tab's counters and appends a window to queueA and queueB. Errors in
 * setup or handling are logged rather than thrown.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

// Picking on several tabs: each tab has its own state (PanelState), a plot whose clicks are picked
// into the tab's counters and pick windows, and a flow editor for the tab's processing.
public class BasicPickWidget_MultipleProfilePanel extends JTabbedPane implements Refreshable
{
	/**
	 * Parallel arrays indexed by tab.
	 */
	protected PanelState[] states = new PanelState[3];
	protected MapView[] views = new MapView[3];
	protected JLabel[] labels = new JLabel[3];

	public BasicPickWidget_MultipleProfilePanel()
	{
		try
		{
			for (int i = 0; i < states.length; i++)
			{
				PanelState state = new PanelState(this);
				state.holder = new FlowEditor("", Mode.Interactive);
				// The slot is the holder editor's own diagram model, so both describe one flow.
				state.slot = state.holder.getDiagramModel();
				state.clickTool.addListener(this);
				states[i] = state;
				views[i] = new MapView(false);
				views[i].setPreferredSize(new Dimension(400, 300));
				// the plot shows the open project's trace positions
				if (AppContext2.getInstance().isReady())
				{
					// Loads every row, from 0 up to Integer.MAX_VALUE; with no project ready the
					// plot stays empty.
					AppContext2.getInstance().loadRows(state.primaryBuffer, 0, Integer.MAX_VALUE, true);
					views[i].setData(state.primaryBuffer);
				}
				views[i].getLayerManager().setTool(state.clickTool);
				// the tab's mouse tracker: the label shows the point under the mouse
				state.mouseState.addListener(this);
				views[i].getLayerManager().addTool(state.mouseState);
				labels[i] = new JLabel(" ");
				JPanel left = new JPanel(new BorderLayout());
				left.add(views[i], BorderLayout.CENTER);
				left.add(labels[i], BorderLayout.SOUTH);
				addTab(String.valueOf(i + 1), new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, state.holder));
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	// a click on a tab's plot: the nearest trace's position (on an empty plot, the point clicked) goes to the tab's
	// counters and becomes a pick window of both lists (list B is single: it keeps only the last one); a mouse move:
	// the label shows where the mouse is
	@Override
	public void onSelectionChanged(Object source, Object value)
	{
		try
		{
			// Each tool belongs to one tab, so only that tab reacts to an event.
			for (int i = 0; i < states.length; i++)
			{
				PanelState state = states[i];
				if (source == state.mouseState)
					labels[i].setText(state.xCounter.value + " / " + state.yCounter.value + "  (" + state.queueA.windows.size() + ")  at "
						+ Math.round(state.mouseState.dataX) + ", " + Math.round(state.mouseState.dataY));
				if (source != state.clickTool)
					continue;
				double[] p = views[i].nearestPoint(state.clickTool.dataX, state.clickTool.dataY);
				state.xCounter.select(p[0], p[1]);
				state.yCounter.select(p[0], p[1]);
				// Both queues get the same start and end, taken from the counters.
				addWindow(state.queueA, state.xCounter.value, state.yCounter.value);
				addWindow(state.queueB, state.xCounter.value, state.yCounter.value);
				labels[i].setText(state.xCounter.value + " / " + state.yCounter.value + "  (" + state.queueA.windows.size() + ")");
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	protected void addWindow(PickWindowList list, int start, int end)
	{
		// Clearing first leaves a single list holding only the new window.
		if (list.single)
			list.windows.clear();
		Window w = new Window(list);
		w.start = start;
		w.end = end;
		// startIndex is the window's place in its list, 0 after a clear, and endIndex matches it.
		w.startIndex = list.windows.size();
		w.endIndex = w.startIndex;
		list.windows.add(w);
	}
}
