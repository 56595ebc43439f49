// Guard flags of the matrix loops; they stay at their default.
public class LoopFlags
{
    /**
     * Static, so one value is shared by every reader.
     */
    public static boolean breakEarly = false;
}
