/*
 * compute refills rows from the store's tables in listed order. It counts each table's rows and
 * keeps those with rows, or all of them when flag is set, until desired rows are kept. It reports
 * progress per table examined. Without a store, the list stays empty.
 */
import java.util.ArrayList;

// The stored results of the open project's database: up to the desired number of its tables, with their row
// counts; empty tables only when flag is set.
public class ResultList
{
	public ArrayList<ResultRow> rows = new ArrayList<ResultRow>();
	public boolean flag = false;

	public void compute(ProgressListener listener, int desired) throws Exception
	{
		rows.clear();
		DataStore store = AppContext2.getInstance().getDataStore();
		if (store == null)
			return;
		ArrayList<String> tables = store.listTables();
		for (int i = 0; i < tables.size() && rows.size() < desired; i++)
		{
			int count = store.countRows(tables.get(i));
			if (count > 0 || flag)
				rows.add(new ResultRow(tables.get(i), count));
			// Stopping early at desired leaves the reported progress short of 100.
			listener.setProgress(100.0 * (i + 1) / tables.size());
		}
	}
}
