/*
 * Serves its ResultList's rows to a JTable: the row count is the list's size, column 0 gives the
 * table name and column 1 the row count stored in version. Refilling results changes what it
 * serves on the next read.
 */
import javax.swing.table.AbstractTableModel;

// The table of ResultPanel's search results: one line a stored result, its name and row count.
public class ResultTableModel extends AbstractTableModel
{
	public ResultList results = new ResultList();
	protected final ResultPanel owner;

	public ResultTableModel(ResultPanel owner)
	{
		this.owner = owner;
	}

	public int getRowCount()
	{
		return results.rows.size();
	}

	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public String getColumnName(int column)
	{
		return column == 0 ? "Name" : "Rows";
	}

	public Object getValueAt(int row, int column)
	{
		ResultRow r = results.rows.get(row);
		return column == 0 ? (Object) r.name : (Object) r.version;
	}
}
