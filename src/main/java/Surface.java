/**
 * The envelope's nodes: the map position (value, weight) of each node by its number.
 */
public class Surface
{
    public double[] values = new double[0], weights = new double[0];

    public double getValue(int node)
    {
        return node >= 0 && node < values.length ? values[node] : 0.0;
    }

    public double getWeight(int node)
    {
        return node >= 0 && node < weights.length ? weights[node] : 0.0;
    }
}
