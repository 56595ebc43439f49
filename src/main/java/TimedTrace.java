//------------------------------------------------------------------------------
public class TimedTrace
    {
    /**
     * The two coordinates are set once by the constructor and can be changed freely afterwards
     * because they are public.
     */
    public double x;
    public double y;
    public int count;
    public IntColumn buffer;

    final Engine owner;

    //===========================================================================
    public TimedTrace(Engine _owner, double _x, double _y)
        {
        owner = _owner;
        // count is both the number of stored values and the next index that add writes to.
        count = 0;
        buffer = new IntColumn();
        x = _x;
        y = _y;
        }

    //===========================================================================
    public void add(int val)
        {
        try
            {
            // The value is written before count advances, so a failing set is logged and does not
            // count as stored.
            buffer.set(count, val);
            ++count;
            }
        catch(Exception e)
            {
            ErrorLogger.log(e);
            }
        }
    }
//------------------------------------------------------------------------------
/* EOF */
