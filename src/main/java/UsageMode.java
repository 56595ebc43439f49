// How a stored limit is used.
public enum UsageMode
{
    /**
     * This is the sole constant, so every UsageMode value is NotUsed.
     */
    NotUsed
}
