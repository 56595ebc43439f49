/*
 * Wraps a gridded JTable in a scroll pane with both scroll bars always shown and column
 * auto-resize off, so columns keep the widths that setColumnWidth gives them.
 */
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableScrollPane extends JScrollPane
{
	protected JTable table = new JTable();

	public JTable getTable()
	{
		return this.table;
	}

	public TableScrollPane()
	{
		try
		{
			this.table.setGridColor(Color.LIGHT_GRAY);
			this.table.setShowGrid(true);
			// 0 is AUTO_RESIZE_OFF, and 22 and 32 ask for the vertical and horizontal scroll bars
			// always, so wide tables scroll instead of squeezing their columns.
			this.table.setAutoResizeMode( 0);
			this.setVerticalScrollBarPolicy( 22);
			this.setHorizontalScrollBarPolicy( 32);
			this.setViewportView(this.table);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	public void setColumnWidth(int index, int width)
	{
		try
		{
			TableColumnModel model = this.table.getColumnModel();

			try
			{
				// An index outside the current columns is ignored; a valid one gets the width as
				// both preferred and minimum width, so the column cannot be dragged narrower.
				if (index < 0 || index >= model.getColumnCount())
				{
					return;
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			TableColumn column = model.getColumn(index);
			column.setPreferredWidth(width);
			column.setMinWidth(width);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}
}
