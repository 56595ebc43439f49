// The span of offsets over which a chart's trend curve is applied.
public class TrendCurve
{
	/**
	 * Both ends start at 0, so the span is empty until set.
	 */
	public double start = 0.0;
	public double end = 0.0;
}
