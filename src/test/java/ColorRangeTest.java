import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

/** The colour range editors set and reset the range of the maps' colour scale. */
public class ColorRangeTest
{
	@Test
	public void rangeEditPanelSetsTheMapsRangeAndResetsIt() throws Exception
	{
		LayerManager lm = PlotLayersTest.map();
		lm.addLayer(new MatrixLayer(new float[][] { { 0, 10 } }), 0);
		PlotLayersTest.paint(lm);
		Object[] told = new Object[1];
		RangeEditPanel panel = new RangeEditPanel(source -> told[0] = source);
		assertSame(lm.getColorScale(), panel.getModel());
		panel.enableCheck.doClick();
		panel.minField.setText("2");
		panel.maxField.setText("6");
		panel.actionPerformed(new ActionEvent(panel.minField, 0, ""));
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
		panel.actionPerformed(new ActionEvent(panel.resetButton, 0, ""));
		assertEquals(0, lm.getColorScale().getMinimum());
		assertEquals(10, lm.getColorScale().getMaximum());
	}

	@Test
	public void chartRangeControlSetsTheRangeFromTheUpperFieldAndClearsIt() throws Exception
	{
		ColorScale scale = ColorScale.getShared();
		scale.setUserRangeEnabled(false);
		scale.setDataRange(0, 10);
		int[] told = new int[1];
		ChartRangeControl control = new ChartRangeControl(source -> told[0]++);
		control.enableCheck.doClick();
		control.lowerField.setText("7");
		control.upperField.setText("3");
		// from the upper field the minimum is held below the maximum
		control.actionPerformed(new ActionEvent(control.upperField, 0, ""));
		assertEquals(3, scale.getMaximum());
		assertEquals(2.99, scale.getMinimum(), 1e-9);
		control.actionPerformed(new ActionEvent(control.clearButton, 0, ""));
		assertEquals(10, scale.getMaximum());
		assertEquals(2, told[0]);
	}
}
