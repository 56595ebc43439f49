// A request to keep a map analysis (its table, columns, range and label, in its parameters):
// run, it stores the parameters as the settings node "SaveRequest" of the open project's database.
public class SaveRequest extends Task
{
	public SaveRequest()
	{
		// The same text is used below as the settings node's key in the data store.
		name = "SaveRequest";
	}

	@Override
	public boolean run(TaskProgressListener listener)
	{
		try
		{
			DataStore store = AppContext2.getInstance().getDataStore();
			// Without a data store nothing is saved, and run reports failure.
			if (store == null)
				return false;
			SettingsNode node = new SettingsNode();
			// Each value is stored as its String.valueOf text, so a null value becomes the text
			// "null".
			for (String key : parameters.keySet())
				node.setValue(key, String.valueOf(parameters.get(key)));
			store.setColumn(name, node);
			return true;
		}
		catch (Exception e)
		{
			// Any exception is logged and reported as a false result rather than thrown.
			ErrorLogger.log(e);
			return false;
		}
	}
}
