/*
 * Records name and value pairs in two parallel lists that set appends to together, so index i of
 * names pairs with index i of values.
 */
import java.util.ArrayList;

// The parameters given to a job, kept in the order they were set (the keys may repeat).
public class JobParameters
{
	protected ArrayList<String> names = new ArrayList<String>();
	protected ArrayList<Object> values = new ArrayList<Object>();

	public void set(String name, Object value)
	{
		names.add(name);
		values.add(value);
	}

	public ArrayList<Object> getValues()
	{
		return values;
	}
}
