// Program-wide switches; guards that stay off.
public class Switches
{
    /**
     * Starts at 0; nothing in this class changes it.
     */
    public static int stopFlag = 0;
}
