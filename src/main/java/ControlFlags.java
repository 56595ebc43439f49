// Guard flags read by loops of the grid, export and sweep code; they stay at their default.
public class ControlFlags
{
    /**
     * Static fields start at 0 and false; nothing here writes them.
     */
    public static int controlFlag;
    public static int stopFlag;
    public static boolean debugToggle;
}
