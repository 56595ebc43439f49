import java.util.Comparator;

public class ValueComparator implements Comparator<Slice>
{
    public int index = 0;

    @Override
    public int compare(Slice o1, Slice o2)
    {
        try
        {
            double a = o1.getData().getDouble(index);
            double b = o2.getData().getDouble(index);
            if (a > b) return 1;
            else if (a < b) return -1;
            else return 0;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        
            return 0;
    }
}
