// How the datum of a two-table setting is given: at a fixed elevation, or at a fixed depth (with an offset).
public enum DepthMode
{
    /**
     * Declaration order fixes ordinal(): FixedElevation is 0 and FixedDepth is 1.
     */
    FixedElevation,
    FixedDepth;

    // the text that names the mode
    public final String Description = name();
}
