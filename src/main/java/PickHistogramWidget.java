/*
 * Builds a histogram widget around a table and a HistogramPanel. The constructor fills the panel's
 * column list and bin-count choices and listens to the histogram model. Apply runs compute, which
 * scans the chosen column twice: once for its range, then for the bin counts. Any other action
 * only redraws the stored counts through showCounts, for example after toggling percent, and hover
 * notifications move the bin readout.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

// A histogram of a column of a table: the column and the number of bins are chosen in the panel, Apply counts
// the rows per bin (as counts or as percent of all rows); hovering over a bar shows its numbers.
public class PickHistogramWidget extends JPanel implements ActionListener, Refreshable
{
	protected DataTable table;
	protected HistogramPanel panel;
	protected int[] counts = new int[0];

	/**
	 * Takes a DataTable2 but stores it as a DataTable. A null table gives an empty column list,
	 * and compute then does nothing.
	 */
	public PickHistogramWidget(DataTable2 table)
	{
		super(new BorderLayout());
		try
		{
			this.table = table;
			panel = new HistogramPanel(this, new Color(240, 240, 230), this);
			add(panel, BorderLayout.CENTER);
			panel.binPanel.setItems(table == null ? new ArrayList<String>() : table.getColumnNames());
			for (String n : new String[] { "10", "20", "50", "100" })
				panel.binCombo.addItem(n);
			panel.histogramModel.notifier.addListener(this);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public HistogramPanel getPanel()
	{
		return panel;
	}

	// counts the values of the chosen column in equal bins between its smallest and largest value
	public void compute()
	{
		try
		{
			int column = table == null ? -1 : table.getColumnIndex(panel.binPanel.getSelectedName());
			if (column < 0)
				return;
			int bins = Integer.parseInt((String)panel.binCombo.getSelectedItem());
			DataRange range = new DataRange();
			for (int i = 0; i < table.getRowCount(); i++)
				range.add(table.getDouble(i, column));
			// Replaced only after a valid column is found, so an unknown column leaves the old
			// counts showing.
			counts = new int[bins];
			for (int i = 0; i < table.getRowCount(); i++)
			{
				double v = table.getDouble(i, column);
				// Maps min..max onto 0..bins. For example, with min 0, max 10 and 10 bins, v 3.7
				// goes to bin 3, while v 10 gives 10 and is clamped into the last bin. A constant
				// column (range 0) puts every row in bin 0.
				int bin = range.getRange() > 0 ? (int)((v - range.getMin()) / range.getRange() * bins) : 0;
				counts[Math.min(Math.max(bin, 0), bins - 1)]++;
			}
			showCounts();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	// the bars: the counts, or each bin's percent of all rows
	protected void showCounts()
	{
		PageRecord record = new PageRecord();
		// Cloned so the percent conversion does not overwrite the raw counts kept for later
		// redraws.
		record.values = counts.clone();
		int total = 0;
		for (int c : counts)
			total += c;
		// Percent is skipped for an empty table to avoid dividing by zero. Because of rounding,
		// the bars may not sum to exactly 100; three equal bins give 33 each.
		if (panel.percentButton.isSelected() && total > 0)
			for (int i = 0; i < counts.length; i++)
				record.values[i] = (int)Math.round(100.0 * counts[i] / total);
		record.label = panel.titleField.getText();
		panel.histogramModel.data = record;
		panel.histogramModel.repaint();
		panel.showBin(0);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == panel.applyButton)
			compute();
		else
			showCounts();
	}

	// the bar under the mouse
	@Override
	public void onSelectionChanged(Object source, Object value)
	{
		panel.showBin(panel.histogramModel.hoverIndex);
	}
}
