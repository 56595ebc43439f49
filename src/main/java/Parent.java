/*
 * Evaluates a piecewise curve by scanning its CubicCurve list in order. Where ranges overlap, the
 * earlier segment wins.
 */
import java.util.ArrayList;

/**
 * A piecewise curve: cubic segments, each valid on its own input range.
 */
public class Parent
{
    public ArrayList<CubicCurve> segments = new ArrayList<CubicCurve>();

    // value of the first segment whose range holds x, NaN when none does
    public double evaluate(double x)
    {
        for (CubicCurve c : segments)
            if (c.isInRange(x))
                return c.evaluate(x);
        return Double.NaN;
    }
}
