/*
 * Drives RangeEditPanel and ChartRangeControl by clicking their controls, typing in their fields
 * and calling actionPerformed with a field or button as the event source. It then reads the
 * minimum and maximum of the colour scale. The panel edits the same scale the map holds,
 * ColorScale.getShared(), so state carries from one test to the next. For that reason the later
 * tests reset or disable the user range first. The first test also shows the map in a frame to
 * check that a range edit marks it for repaint.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The colour range editors set and reset the range of the maps' colour scale. */
public class ColorRangeTest
{
	@Test
	public void rangeEditPanelSetsTheMapsRangeAndResetsIt() throws Exception
	{
		// Painting once feeds the matrix's values 0 and 10 into the scale as its data range, which
		// is the range the reset returns to at the end.
		LayerManager lm = PlotLayersTest.map();
		lm.addLayer(new MatrixLayer(new float[][] { { 0, 10 } }), 0);
		PlotLayersTest.paint(lm);
		// The one-slot array lets the listener lambda record the source the panel reports.
		Object[] told = new Object[1];
		RangeEditPanel panel = new RangeEditPanel(source -> told[0] = source);
		assertSame(lm.getColorScale(), panel.getModel());
		// The check turns the user range on before the typed bounds are applied.
		panel.enableCheck.doClick();
		panel.minField.setText("2");
		panel.maxField.setText("6");
		// the map, shown in a window, repaints as soon as the range changes
		JFrame frame = new JFrame();
		frame.add(lm);
		frame.setSize(200, 200);
		// Showing the frame, clearing its dirty region and applying the edit all run in one
		// event-thread step. Otherwise the repaint manager could paint and clear the region the
		// edit marked before the assertion reads it.
		SwingUtilities.invokeAndWait(() -> {
			frame.setVisible(true);
			// The region starts clean, so any dirty region found afterwards comes from the range
			// edit.
			RepaintManager.currentManager(lm).markCompletelyClean(lm);
			panel.actionPerformed(new ActionEvent(panel.minField, 0, ""));
			assertFalse(RepaintManager.currentManager(lm).getDirtyRegion(lm).isEmpty());
		});
		frame.dispose();
		assertEquals(2, lm.getColorScale().getMinimum());
		assertEquals(6, lm.getColorScale().getMaximum());
		assertSame(panel, told[0]);
		// the data range no longer changes the user's range
		PlotLayersTest.paint(lm);
		assertEquals(6, lm.getColorScale().getMaximum());
		// a minimum above the maximum: the maximum is held just above the minimum
		panel.minField.setText("8");
		panel.actionPerformed(new ActionEvent(panel.minField, 0, ""));
		assertEquals(8, lm.getColorScale().getMinimum());
		assertEquals(8.01, lm.getColorScale().getMaximum(), 1e-9);
		// The reset drops the user range and returns to the data range 0..10, and it also rewrites
		// both fields.
		panel.actionPerformed(new ActionEvent(panel.resetButton, 0, ""));
		assertEquals(0, lm.getColorScale().getMinimum());
		assertEquals(10, lm.getColorScale().getMaximum());
		// and its fields show the range it went back to
		assertEquals(0, Double.parseDouble(panel.minField.getText()));
		assertEquals(10, Double.parseDouble(panel.maxField.getText()));
	}

	@Test
	public void draggingInTheColourBarMovesTheEndToThePointUnderTheMouse() throws Exception
	{
		ColorScale scale = ColorScale.getShared();
		// With the user range reset and the data range 0..1, a bar 100 pixels wide maps x = 50 to
		// 0.5.
		scale.resetRange();
		scale.setDataRange(0, 1);
		RangeEditPanel panel = new RangeEditPanel(null);
		ColorScaleView bar = panel.graph;
		bar.setSize(100, 20);
		int left = MouseEvent.BUTTON1_DOWN_MASK;
		// The press at x = 0 takes hold of the lower end. The drags to 30 and then 50 move it,
		// ending at 50 of 100 pixels, which is 0.5 in the range 0..1, and the minimum field
		// follows.
		bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, left, 0, 10, 1, false, MouseEvent.BUTTON1));
		for (int x : new int[] { 30, 50 })
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, left, x, 10, 0, false));
		assertEquals(0.5, scale.getMinimum(), 1e-9);
		assertEquals(0.5, Double.parseDouble(panel.minField.getText()), 1e-9);
	}

	@Test
	public void chartRangeControlSetsTheRangeFromTheUpperFieldAndClearsIt() throws Exception
	{
		ColorScale scale = ColorScale.getShared();
		// Turning the user range off clears what earlier tests left on the shared scale, so
		// clearing later falls back to the data range 0..10.
		scale.setUserRangeEnabled(false);
		scale.setDataRange(0, 10);
		int[] told = new int[1];
		ChartRangeControl control = new ChartRangeControl(source -> told[0]++);
		control.enableCheck.doClick();
		control.lowerField.setText("7");
		// The lower bound 7 is above the upper bound 3. Since the upper field is the source, the
		// upper value wins and the minimum is held at 3 - 0.01 = 2.99.
		control.upperField.setText("3");
		// from the upper field the minimum is held below the maximum
		control.actionPerformed(new ActionEvent(control.upperField, 0, ""));
		assertEquals(3, scale.getMaximum());
		assertEquals(2.99, scale.getMinimum(), 1e-9);
		control.actionPerformed(new ActionEvent(control.clearButton, 0, ""));
		assertEquals(10, scale.getMaximum());
		// The listener is told twice: once for the edit from the upper field and once for the
		// clear.
		assertEquals(2, told[0]);
	}
}
