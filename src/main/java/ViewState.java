/**
 * Holds one shared static switch, enabled, which starts false.
 */
public class ViewState
{
  public static boolean enabled = false;
}
