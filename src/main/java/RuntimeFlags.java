// Run-time guard flags; they stay at their defaults.
public class RuntimeFlags
{
    /**
     * Static, so all readers share them: singleIteration stays 0 and debugMode stays false.
     */
    public static int singleIteration = 0;
    public static boolean debugMode = false;
}
