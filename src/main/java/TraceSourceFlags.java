// Guard flag read by the loops of the trace file source; it stays at its default.
public class TraceSourceFlags
{
    /**
     * A static int field, so it starts at zero without an initializer.
     */
    public static int loopFlag;
}
