import java.util.Comparator;

public class SortKeyComparator implements Comparator<HeaderField>
{
	@Override
	public int compare(HeaderField arg0, HeaderField arg1) 
	{
		try
		{
			if(arg0.name.equals(arg1.name)) return arg0.unit.compareTo(arg1.unit);
			else return arg0.name.compareTo(arg1.name);		
		}
		catch(Exception e) { ErrorLogger.log(e); } 
		return 0;
	}
}
