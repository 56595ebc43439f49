/*
 * Builds a top bar of two check-box-and-column-selector pairs plus the shared scale controls,
 * above a white plot whose paint calls drawStack. The column lists come from the table once, at
 * construction. Every change, whether a control action, a notice or a selection in either
 * selector, only repaints. drawStack reads the current boxes, names and scale on each paint, so
 * nothing is cached between them.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

// Two columns of a table drawn one above the other as curves over the rows: the primary column on top,
// the secondary below, each switched on by its check box and scaled by the control bar.
public class TwoDStackedDatabaseWidget extends JPanel implements ActionListener, ControlListener, Refreshable
{
	protected DataTable table;
	protected StackedWidgetControls controls;
	protected SelectorBox primaryColumn = new SelectorBox();
	protected SelectorBox secondaryColumn = new SelectorBox();
	protected JPanel plot = new JPanel()
	{
		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			drawStack(g, getWidth(), getHeight());
		}
	};

	public TwoDStackedDatabaseWidget(DataTable2 table)
	{
		super(new BorderLayout());
		this.table = table;
		try
		{
			// controls must exist before the panels below, which take its check boxes and control
			// bar.
			controls = new StackedWidgetControls(this, this, this);
			// The primary curve starts checked.
			controls.primaryCheckBox.setSelected(true);
			controls.leftPanel = PanelBuilder.createHorizontal(2, null);
			controls.leftPanel.addComponent(controls.primaryCheckBox, 0);
			controls.leftPanel.addComponent(primaryColumn, 10);
			controls.rightPanel = PanelBuilder.createHorizontal(2, null);
			controls.rightPanel.addComponent(controls.secondaryCheckBox, 0);
			controls.rightPanel.addComponent(secondaryColumn, 10);
			PanelBuilder top = PanelBuilder.create(2, null);
			top.addComponent(controls.leftPanel, 0);
			top.addComponent(controls.rightPanel, 0);
			top.addComponent(controls.controls, 0);
			add(top, BorderLayout.NORTH);
			plot.setBackground(Color.white);
			add(plot, BorderLayout.CENTER);
			ArrayList<String> names = table == null ? new ArrayList<String>() : table.getColumnNames();
			primaryColumn.setItems(names);
			secondaryColumn.setItems(names);
			// With two or more columns the secondary selector starts on the second one, so the two
			// curves differ at first.
			if (names.size() > 1)
				secondaryColumn.setSelectedIndex(1);
			primaryColumn.getNotifier().addListener(this);
			secondaryColumn.getNotifier().addListener(this);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	// draws each checked column in its half of the plot, its values scaled to the half and by the bar
	protected void drawStack(Graphics g, int width, int height)
	{
		try
		{
			if (table == null || table.getRowCount() < 1)
				return;
			// A bar scale of 10 gives gain 1, where a curve spans the middle half of its band;
			// clamping v to ±2 stops higher gains at the band's edges.
			double gain = controls.controls.getScale() / 10.0;
			boolean[] shown = { controls.primaryCheckBox.isSelected(), controls.secondaryCheckBox.isSelected() };
			String[] columns = { primaryColumn.getSelectedName(), secondaryColumn.getSelectedName() };
			Color[] colors = { Color.blue, Color.red };
			for (int k = 0; k < 2; k++)
			{
				// A negative index, as for no selection, skips the curve just like an unchecked
				// box.
				int column = columns[k] == null ? -1 : table.getColumnIndex(columns[k]);
				if (!shown[k] || column < 0)
					continue;
				int rows = table.getRowCount();
				double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
				for (int i = 0; i < rows; i++)
				{
					min = Math.min(min, table.getDouble(i, column));
					max = Math.max(max, table.getDouble(i, column));
				}
				// Values are centred on the column's midrange and divided by its half-range; the
				// 1e-12 floor keeps a constant column on the band's centre line instead of
				// dividing by zero.
				double mid = (min + max) / 2, half = Math.max((max - min) / 2, 1e-12);
				// k 0 takes the upper half and k 1 the lower, with base in the middle of that
				// half: height 400 gives bases 100 and 300.
				int top = k * height / 2, base = top + height / 4;
				g.setColor(colors[k]);
				int lastX = 0, lastY = 0;
				for (int i = 0; i < rows; i++)
				{
					// Rows spread from x 0 to width - 1, and a single row sits at mid-width; the
					// long cast keeps i × (width - 1) from overflowing int on large tables.
					int x = rows == 1 ? width / 2 : (int)((long)i * (width - 1) / (rows - 1));
					double v = (table.getDouble(i, column) - mid) / half * gain;
					int y = base - (int)(Math.max(-2, Math.min(2, v)) * height / 8);
					if (i > 0)
						g.drawLine(lastX, lastY, x, y);
					lastX = x;
					lastY = y;
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		plot.repaint();
	}

	@Override
	public void onEvent(Notice notice, Object source, Object data)
	{
		plot.repaint();
	}

	@Override
	public void onSelectionChanged(Object source, Object value)
	{
		plot.repaint();
	}
}
