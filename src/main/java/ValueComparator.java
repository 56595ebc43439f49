/*
 * Orders DataRow objects ascending by the double stored at position index of each row's values.
 * Equal values, NaN on either side and any exception compare as 0, with an exception logged first.
 */
import java.util.Comparator;

public class ValueComparator implements Comparator<DataRow>
{
    /**
     * Column position read from each row; callers set it before sorting.
     */
    public int index = 0;

    @Override
    public int compare(DataRow o1, DataRow o2)
    {
        try
        {
            double a = o1.getValues().getDouble(index);
            double b = o2.getValues().getDouble(index);
            // If either value is NaN, both comparisons are false, so the rows compare equal.
            if (a > b) return 1;
            else if (a < b) return -1;
            else return 0;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        
            return 0;
    }
}
