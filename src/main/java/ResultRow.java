// One stored result found by ResultPanel's search: the database table's name and its version (its row count).
public class ResultRow
{
	public String name;
	/**
	 * Holds the table's row count as given by ResultList.
	 */
	public int version;

	public ResultRow(String name, int version)
	{
		this.name = name;
		this.version = version;
	}
}
