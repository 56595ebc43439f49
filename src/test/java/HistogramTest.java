/*
 * Builds a table of ten offsets (0, 1, 2, 3, 9 and five 10s) and puts them into ten bins through
 * the widget's controls. The test then checks counts and percents, paints the chart into an image,
 * and moves the mouse over a bar to read its labels.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** The pick histogram counts a column of the table in bins, as counts or percent, and reads out the bar under the mouse. */
public class HistogramTest
{
	@Test
	public void histogramCountsTheBinsAndReadsOutTheHoveredBar() throws Exception
	{
		DataTable2 table = new DataTable2();
		table.addColumn("Offset", DataType.Double);
		double[] values = { 0, 1, 2, 3, 9, 10, 10, 10, 10, 10 };
		for (int i = 0; i < values.length; i++)
		{
			table.addRow();
			table.setDouble(i, 0, values[i]);
		}
		PickHistogramWidget widget = new PickHistogramWidget(table);
		HistogramPanel panel = widget.getPanel();
		// the bin chooser sits beside the column chooser, not under it
		JFrame frame = new JFrame();
		frame.add(widget);
		// The frame is packed so the layout runs, since the bounds are only meaningful afterwards.
		frame.pack();
		assertFalse(panel.binCombo.getBounds().intersects(panel.binPanel.getBounds()));
		frame.dispose();
		panel.binCombo.setSelectedItem("10");
		panel.applyButton.doClick();
		HistogramChart bars = panel.histogramModel;
		// With ten bins over 0..10, bin 0 holds only 0. Bin 9 holds 9 and the five 10s, which is
		// 6.
		assertEquals(10, bars.data.values.length);
		assertEquals(1, bars.data.values[0]);
		assertEquals(6, bars.data.values[9]);
		panel.percentButton.doClick();
		// 6 of 10 values is 60 percent. countButton switches back to counts before the chart is
		// painted.
		assertEquals(60, bars.data.values[9]);
		panel.countButton.doClick();

		// drawn on a log scale: the bar of 6 is taller than a bar of 1
		bars.setSize(500, 200);
		BufferedImage image = new BufferedImage(500, 200, BufferedImage.TYPE_INT_RGB);
		bars.paint(image.getGraphics());
		assertTrue(bars.ready);
		int blue = java.awt.Color.BLUE.getRGB();
		// At y = 120 in the 200-pixel image, the bar of 6 is blue and the bar of 1 is not.
		assertEquals(blue, image.getRGB(bars.barX[9], 120));
		assertNotEquals(blue, image.getRGB(bars.barX[0], 120));

		// The mouse is placed one pixel into bar 3.
		bars.dispatchEvent(new MouseEvent(bars, MouseEvent.MOUSE_MOVED, 0, 0, bars.barX[3] + 1, 50, 0, false));
		assertEquals(3, bars.hoverIndex);
		// The labels read 4 and 6, which matches the four values 0 to 3 in bins 0 to 3 and the six
		// values above them.
		assertEquals("4", panel.binLabel.getText());
		assertEquals("4", panel.lowerCountLabel.getText());
		assertEquals("6", panel.upperCountLabel.getText());
	}
}
