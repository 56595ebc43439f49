/**
 * Holds a cubic polynomial's four coefficients and an inclusive input range. evaluate ignores the
 * range: coefficients 1, 2, 0, 1 at x = 2 give 1 + 4 + 0 + 8 = 13.
 */
public class CubicCurve
    {
    public double minInput;
    public double maxInput;
    public double x0;
    public double x1;
    public double coef0;
    public double coef1;
    public double coef2;
    public double coef3;

    final Parent owner;

    public CubicCurve(Parent o)
        {
        owner = o;
        }

    public boolean isInRange(double x)
        {
        return x >= minInput && x <= maxInput;
        }

    public double evaluate(double x)
        {
        return coef0 + coef1 * x + coef2 * x * x + coef3 * x * x * x;
        }
    }
