// Run-state guard read by CheckBoxPanel.
public class RunState
{
    /**
     * Static, so every reader shares one value; it is 0 until something assigns it.
     */
    public static int mode;
}
