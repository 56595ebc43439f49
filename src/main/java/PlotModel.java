/*
 * One pass needs this call order: reset once, then startIteration, then addSource for each source
 * followed by fit for each of its links, then smooth. Each station's array in stations holds the
 * delay term in slot 0, the summed residual in slot 1 and the link count in slot 2. The two
 * distance sums feed the speed update. getResult lists each station's delay alongside the current
 * speed.
 */
import java.util.LinkedHashMap;

/**
 * The 2D travel-time model that EikonalSolver fits to source-to-station links: a time is the source's offset,
 * plus the distance over the speed, plus the station's delay term. Each iteration gathers the residuals;
 * smooth() moves the station terms and the speed a step towards them.
 */
public class PlotModel
{
    /**
     * fit turns distance/speed into ms with a factor of 1000, so speed is in distance units per
     * second. A zero speed makes every prediction infinite.
     */
    public float maxDistance, minDistance, speed, stepSize;

    protected double sourceX, sourceY, sourceSpeed, sourceOffset;
    protected LinkedHashMap<Integer, double[]> stations = new LinkedHashMap<Integer, double[]>();
    protected double sumDistance2, sumDistanceResidual;

    public void reset()
    {
        // Drops all station terms, so the next fit starts each station again with delay 0.
        stations.clear();
    }

    public void startIteration()
    {
        // Keeps each delay (slot 0) but zeroes the residual sum and count, so every iteration
        // gathers fresh residuals.
        for (double[] s : stations.values())
            s[1] = s[2] = 0;
        sumDistance2 = sumDistanceResidual = 0;
    }

    public void addSource(int id, double x, double y, double sourceSpeed, double offset, double radius)
    {
        sourceX = x;
        sourceY = y;
        this.sourceSpeed = sourceSpeed > 0 ? sourceSpeed : speed;
        sourceOffset = offset;
    }

    // the modelled time (ms) of a link of the given distance; the observed time is gathered for the next step
    public double fit(int station, double x, double y, double value, float observed, float distance)
    {
        // A station seen for the first time gets delay 0.
        double[] s = stations.computeIfAbsent(station, k -> new double[3]);
        // For example, offset 5 ms, delay 2 ms and distance 300 at speed 1500 give 5 + 2 + 200 =
        // 207 ms.
        double predicted = sourceOffset + s[0] + 1000.0 * distance / speed;
        double residual = observed - predicted;
        s[1] += residual;
        s[2] += 1;
        sumDistance2 += distance * distance;
        sumDistanceResidual += distance * residual;
        return predicted;
    }

    // moves the station terms a step (stepSize percent) towards their mean residual, damped by the smoothing,
    // and the speed by the residual's trend with distance
    public void smooth(float smoothing)
    {
        double rate = stepSize / 100.0;
        // Each delay moves by rate × mean residual × smoothing/(smoothing+1). For example,
        // stepSize 50, mean residual 4 ms and smoothing 1 give 0.5 × 4 × 0.5 = 1 ms. A smoothing
        // of 0 freezes the delays.
        for (double[] s : stations.values())
            if (s[2] > 0)
                s[0] += rate * (s[1] / s[2]) * smoothing / (smoothing + 1);
        if (sumDistance2 > 0)
        {
            // Works in slowness (ms per distance unit) and adds the least-squares slope of
            // residual against distance, scaled by rate. A non-positive result leaves speed
            // unchanged.
            double slowness = 1000.0 / speed + rate * sumDistanceResidual / sumDistance2;
            if (slowness > 0)
                speed = (float)(1000.0 / slowness);
        }
    }

    public void finish()
    {
    }

    // the fitted station delay terms (Station, Delay) and the speed
    public DataTable getResult() throws Exception
    {
        DataTable2 result = new DataTable2();
        int id = result.addColumn("Station", DataType.Int);
        int delay = result.addColumn("Delay", DataType.Double);
        int v = result.addColumn("Speed", DataType.Double);
        for (java.util.Map.Entry<Integer, double[]> e : stations.entrySet())
        {
            // One row per station in first-seen order, each repeating the shared speed.
            int row = result.addRow();
            result.setInt(row, id, e.getKey());
            result.setDouble(row, delay, e.getValue()[0]);
            result.setDouble(row, v, speed);
        }
        return result;
    }
}
