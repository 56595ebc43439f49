/**
 * Public sample array with offset, count and threshold; lastIndex starts at -9999.
 */
public class SampleBuffer {

	public int offset;
	public int count;
	public int lastIndex;
	public float threshold;
	public short[] samples;
	
	public SampleBuffer() {
	
		lastIndex = -9999;
	}
}
