// How a header field's values are indexed.
public enum IndexMode
{
    /**
     * The single constant this enum declares; no other mode exists.
     */
    None
}
