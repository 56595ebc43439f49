/**
 * The acquisition mode a panel or map shows: by shot, by receiver or by bin.
 * The static flags are guards that stay at their default.
 */
public enum AcquisitionMode
{
    /**
     * The declaration order fixes ordinal(): Shot is 0, Receiver 1 and Bin 2, and values() returns
     * them in that order.
     */
    Shot, Receiver, Bin;

    public static boolean flag = false;
    public static boolean state = false;
    public static boolean flowFlag = false;
    public static boolean toggleState = false;

    // the text that names the mode
    public final String Description = name();
}
