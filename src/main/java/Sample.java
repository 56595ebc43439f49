/*
 * Holds one trace: three int header values, start time, interval and float samples. It reads and
 * writes them on a RandomAccessFile in one fixed order: three ints, two doubles, a sample count,
 * then the samples. The reading constructor and write use the same layout, so a record written by
 * write reads back whole from the same position.
 */
import java.io.RandomAccessFile;

/**
 * One trace kept in a Tile: three header values, its samples, start time and sample interval.
 */
public class Sample
{
  public int valueA, valueB, valueC;
  public double start, interval;
  public float[] data;

  public Sample(int a, int b, int c, double start, double interval, int groupCount, int groupSize, float[] values)
  {
    valueA = a;
    valueB = b;
    valueC = c;
    this.start = start;
    this.interval = interval;
    // Keeps at most groupCount * groupSize values. For example, 3 groups of 4 keep the first 12 of
    // a 20-value array, and a shorter array is kept whole.
    data = java.util.Arrays.copyOf(values, Math.min(values.length, groupCount * groupSize));
  }

  public Sample(RandomAccessFile f) throws Exception
  {
    valueA = f.readInt();
    valueB = f.readInt();
    valueC = f.readInt();
    start = f.readDouble();
    interval = f.readDouble();
    // The count just read sizes the array, and the samples follow it directly.
    data = new float[f.readInt()];
    for (int i = 0; i < data.length; ++i) data[i] = f.readFloat();
  }

  public void write(RandomAccessFile f) throws Exception
  {
    f.writeInt(valueA);
    f.writeInt(valueB);
    f.writeInt(valueC);
    f.writeDouble(start);
    f.writeDouble(interval);
    f.writeInt(data.length);
    for (float v : data) f.writeFloat(v);
  }

  public void copyData(float[] target)
  {
    // Copies only as many values as both arrays hold, so extra target slots are left unchanged.
    System.arraycopy(data, 0, target, 0, Math.min(data.length, target.length));
  }
}
