/**
 * Abstract map tool that is also an EventDispatcher: subclasses take input samples through
 * processSample and mouse records through processRecord, and are told through finish that input
 * has ended.
 */
public abstract class MapTool extends EventDispatcher
{
	public boolean active = false;

	public double minimum = 0;
	public double maximum = 0;
	public double total = 0;
	public double average = 0;

	public static boolean verbose = false;
	public static boolean state = false;

	// notify new input sample
	public abstract void processSample(PaintContext context);
	
	public abstract void processRecord(CanvasMouseEvent event);

	// notify completion of input
	public abstract void finish();

}
