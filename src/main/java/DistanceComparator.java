import java.util.Comparator;

/**
 * Orders DistanceNode objects by ascending distance, so a sort puts the nearest first; any
 * exception is logged and the pair is treated as equal.
 */
public class DistanceComparator implements Comparator<DistanceNode>
{
	@Override
	public int compare(DistanceNode t, DistanceNode u)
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
