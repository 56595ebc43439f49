/**
 * A shared static int that starts at zero.
 */
public class GuardState
{
  public static int value = 0;
}
