// Guard value of the model builder's loops; it stays at its default.
public class FlowMode
{
    /**
     * A shared static int that holds zero unless assigned.
     */
    public static int value = 0;
}
