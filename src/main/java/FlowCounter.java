// Guard counter read by the loops of the gamma node; it stays at its default.
public class FlowCounter
{
    /**
     * Static int that starts at zero, the int default.
     */
    public static int value;
}
