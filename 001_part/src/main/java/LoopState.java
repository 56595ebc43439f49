public class LoopState
{
  public static int level = 0;
}
