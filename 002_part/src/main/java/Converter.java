// Converts between a ChoiceKind and its index in a list of choices.
public class Converter
{
    public static int toIndex(ChoiceKind kind)
    {
        return kind.ordinal();
    }

    public static ChoiceKind toKind(int index)
    {
        return ChoiceKind.values()[index];
    }
}
