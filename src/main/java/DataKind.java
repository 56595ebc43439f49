// The kinds of data whose names NameInputPanel checks, each kept in its own folder.
public enum DataKind
{
    /**
     * Declared order fixes each constant's ordinal and values() order.
     */
    Statics,
    AVO,
    Velocity
}
