// The user's settings of the semblance engine's displays: the range of semblance the colours span.
public class SemblanceDisplaySettings
{
    /**
     * SemblanceTab draws values at minimum white and values at maximum black.
     */
    public double minimum = 0.0;
    public double maximum = 1.0;
}
