/**
 * Two static counters, level and counter, both starting at zero; being static, each has one value
 * for the whole program.
 */
public class LoopState
{
  public static int level = 0;
  public static int counter = 0;
}
