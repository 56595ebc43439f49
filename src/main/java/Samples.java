/*
 * Keeps one trace's samples, copied in by setSamples, with the start time and sample interval set
 * separately. Callers read the count, copy the samples out, or ask for the largest absolute value.
 */
import java.util.Arrays;

/**
 * The samples of one trace, with the time of the first sample and the sample interval.
 */
public class Samples
{
  protected float[] values = new float[0];
  protected double startTime, sampleInterval;

  public void setSamples(float[] data, int count)
  {
    // Arrays.copyOf truncates when count is smaller than data.length and pads with zeros when it
    // is larger.
    values = Arrays.copyOf(data, count);
  }

  public int getSampleCount()
  {
    return values.length;
  }

  public void copyTo(float[] target)
  {
    System.arraycopy(values, 0, target, 0, Math.min(values.length, target.length));
  }

  public double getStartTime() { return startTime; }

  public void setStartTime(double t) { startTime = t; }

  public double getSampleInterval() { return sampleInterval; }

  public void setSampleInterval(double dt) { sampleInterval = dt; }

  // the largest absolute sample value
  public float getMaxAbs()
  {
    // Starting at 0 means an empty trace gives 0.
    float m = 0;
    for (float v : values)
      m = Math.max(m, Math.abs(v));
    return m;
  }
}
