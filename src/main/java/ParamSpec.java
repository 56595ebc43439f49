/**
 * Plain holder for a labelled three-dimensional size and a numeric range, with public fields and
 * no behaviour.
 */
public class ParamSpec
    {
    public String label;
    public int width;
    public int height;
    public int depth;
    public double minValue;
    public double maxValue;

    }
//------------------------------------------------------------------------------
/* EOF */
