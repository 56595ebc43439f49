// The colour of a status flag.
public enum FlagColor
{
    /**
     * First constant, so its ordinal is 0.
     */
    None,
    RedFlag,
    GreenFlag,
    YellowFlag,
    BlueFlag
}
