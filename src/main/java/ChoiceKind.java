// The kinds of parameter value ParameterInputDialog offers.
public enum ChoiceKind
{
    Rms, Interval, Average;

    /**
     * Equal to the constant's name: Rms.Description is "Rms".
     */
    public final String Description = name();
}
