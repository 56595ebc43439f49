// Guard flag read by the loops of the trace file source; it stays at its default.
public class Globals2
{
    public static int loopFlag;
}
