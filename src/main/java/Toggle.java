// Guard flag read by the loop of the float parameter node; it stays at its default.
public class Toggle
{
    /**
     * Starts false; nothing in this class sets it.
     */
    public static boolean state;
}
