/*
 * Orders HeaderField objects by name, and by unit when names are equal; on any exception it logs
 * the error and reports the two as equal.
 */
import java.util.Comparator;

public class SortKeyComparator implements Comparator<HeaderField>
{
	@Override
	public int compare(HeaderField first, HeaderField second) 
	{
		try
		{
			if(first.name.equals(second.name)) return first.unit.compareTo(second.unit);
			else return first.name.compareTo(second.name);		
		}
		catch(Exception e) { ErrorLogger.log(e); } 
		return 0;
	}
}
