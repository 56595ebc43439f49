// Notes when the user last did something in a screen.
public class ActivityMonitor
{
    /**
     * Set when the class loads, so it holds a time even before noteActivity is first called.
     */
    protected static long lastActivity = System.currentTimeMillis();

    public static void noteActivity()
    {
        lastActivity = System.currentTimeMillis();
    }
}
