// Guard flag of the exporters' loops; it stays at its default.
public class FlowSwitch
{
    /**
     * Static flag that starts false.
     */
    public static boolean enabled = false;
}
