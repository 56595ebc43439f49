/**
 * A falloff curve of the trend export: with values[0] the distance from the centre and values[1] the falloff
 * offset, the k-th term is the time (ms) the falloff adds at the k-th limit velocity:
 * 1000 * |d|^order / (|offset|^(order-1) * limits[k]).
 */
public class TrendSeries
{
    public int order = 2;
    public double[] limits = new double[3];
    public double[] values = new double[2];

    public double term(int k)
    {
        double d = Math.abs(values[0]), c = Math.abs(values[1]);
        // A near-zero offset or a zero limit gives 0 rather than dividing by zero.
        if (c < 1e-20 || limits[k] == 0)
            return 0.0;
        // For example, order 2, distance 10, offset 5 and limit 2000 give 1000 × 100 / (5 × 2000)
        // = 10 ms.
        return 1000.0 * Math.pow(d, order) / (Math.pow(c, order - 1) * limits[k]);
    }
}
