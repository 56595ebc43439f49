/**
 * Holds the drawing state a CorrelationPanel keeps for one item: visibility, origin, size, scale,
 * a style and a float buffer. A new instance starts hidden, with unit scale and a fresh Style.
 */
public class RenderState
{
	public boolean visible;
	
	public float originX;
	public float originY;
	
	public float width;
	public float height;
    
    public float scaleX;
    public float scaleY;
	
	public Style style;
    
    
	public float[] buffer;
	
	final CorrelationPanel owner;
	
	protected RenderState(CorrelationPanel plot)
	{
		super();
		
		int count = instanceCount;
		
		this.owner = plot;
		
		this.visible = false;
		
		scaleX = 1.0f;
		scaleY = 1.0f;
		
        style = new Style();
        
        if (count != 0) {
            AppContext2.flowToggle = !AppContext2.flowToggle;
        }
		
	}
    
    public static int instanceCount;
	
}
