// Processes the samples of one trace on import: mean removal, a low-pass filter and a gain ramp.
public class TraceProcessor
{
	/**
	 * Off by default, so process leaves samples unchanged until initDefaults runs or a caller sets
	 * it.
	 */
	public boolean removeMean = false;

	// sets the processing that every import applies
	public void initDefaults()
	{
		removeMean = true;
	}

	public void process(float[] samples)
	{
		// An empty array returns early, which also keeps the division by length below away from
		// zero.
		if (!removeMean || samples.length < 1)
			return;
		double sum = 0;
		for (float v : samples)
			sum += v;
		float mean = (float)(sum / samples.length);
		for (int i = 0; i < samples.length; i++)
			samples[i] -= mean;
	}

	// windowed-sinc low-pass: cut-off and transition width in Hz, sample interval in ms
	public void filter(float[] samples, double intervalMs, double cutoff, double width)
	{
		// Cut-off as a fraction of the sampling rate: 100 Hz at 2 ms gives 0.2; at or above 0.5
		// (Nyquist), or at zero or below, the call does nothing.
		double fc = cutoff * intervalMs * 0.001;
		if (fc >= 0.5 || fc <= 0 || samples.length < 2)
			return;
		// Kernel half-length grows as the transition narrows: 10 Hz at 2 ms gives 2 / 0.02 = 100
		// taps each side, then it is clamped to 4..200.
		int half = width > 0 ? (int)Math.round(2.0 / (width * intervalMs * 0.001)) : 32;
		half = Math.max(4, Math.min(200, half));
		double[] h = new double[2 * half + 1];
		double sum = 0;
		for (int k = -half; k <= half; k++)
		{
			double x = 2 * Math.PI * fc * k;
			double sinc = k == 0 ? 2 * fc : Math.sin(x) / (Math.PI * k);
			h[k + half] = sinc * (0.54 + 0.46 * Math.cos(Math.PI * k / half));
			sum += h[k + half];
		}
		// Reads from a copy so filtered outputs never feed later ones; indexes past either end
		// repeat the edge sample.
		float[] in = samples.clone();
		for (int i = 0; i < samples.length; i++)
		{
			double acc = 0;
			for (int k = -half; k <= half; k++)
			{
				int j = Math.max(0, Math.min(samples.length - 1, i - k));
				acc += h[k + half] * in[j];
			}
			// Dividing by the tap sum gives unit gain at zero frequency, so a constant trace
			// passes unchanged.
			samples[i] = (float)(acc / sum);
		}
	}

	// gain from start at the first sample to end at the last, changed every step samples
	public void gain(float[] samples, double start, double end, int step)
	{
		int n = samples.length;
		step = Math.max(1, step);
		for (int i = 0; i < n; i++)
		{
			// at rounds i down to a multiple of step, so the gain is stepwise: n 5, step 2, start
			// 1, end 3 gives factors 1, 1, 2, 2, 3.
			int at = i / step * step;
			samples[i] *= (float)(n > 1 ? start + (end - start) * at / (n - 1) : start);
		}
	}
}
