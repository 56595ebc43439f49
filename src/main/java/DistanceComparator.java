import java.util.Comparator;

public class DistanceComparator implements Comparator<Node>
{
	@Override
	public int compare(Node t, Node u)
	{
		try
		{
			if (t.distance < u.distance)
				return -1;
			
			if (t.distance > u.distance)
				return 1;
			
			return 0;
		} catch (Exception ex){
			ErrorLogger.log(ex);
			return 0;
		}
	}
}
