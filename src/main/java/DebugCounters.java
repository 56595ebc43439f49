/**
 * Holds one public static int counter, starting at zero, that any code may change.
 */
public class DebugCounters
{
  public static int counter = 0;
}
