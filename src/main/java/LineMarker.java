import java.awt.Color;
import java.awt.Graphics2D;

//Class handling a line between two points, with custom markers on each end
public class LineMarker implements PlotLayer
{
	//Whether this marker is visible
	public boolean enabled = false;
	public boolean dirty = true;

	
	//startX and startY store the data coordinates of a point.
	public double startX;
	public double startY;
	//startShape indicates the shape of the line marker drawn at 
	//(startX, startY)
	public MarkerShape startShape = MarkerShape.X;
	//startColor indicates the color of the line marker drawn at
	//(startX, startY)
	public Color startColor = Color.BLUE;
	//startSize indicates the size of the line marker drawn at
	//(startX, startY)
	public int startSize = 11;

	//endX and endY store the data coordinates of a point.
	public double endX;
	public double endY;
	//endShape indicates the shape of the line marker drawn at 
	//(endX, endY)
	public MarkerShape endShape = MarkerShape.HollowOval;
	//endColor indicates the color of the line marker drawn at
	//(endX, endY)
	public Color endColor = Color.GREEN;
	//endSize indicates the size of the line marker drawn at
	//(endX, endY)
	public int endSize = 11;

	//showShapes is true if line markers should be shown at the start and end points.
	//If true, line markers are drawn. If false, line markers
	//are not drawn.
	public boolean showShapes = true;

	//lineColor indicates the color of the line connecting 
	//(startX, startY) and (endX, endY)
	public Color lineColor = Color.YELLOW;
	
	//Layering info
	public int index = 0;
	@Override
	public boolean isLayerVisible(int layer)
	{
		if(this.enabled == false)
			return false;
		else
			return this.dirty;
	}
	@Override
	public int getSortOrder(int layer)
	{
		return this.index;
	}
	
	@Override
	public void paint(PaintContext context, int layer)
	{
		try
		{
			if(this.enabled == false)
				return;
			
			//Skip if not the correct layer
			if(context.sortOrder != this.index) {
				return;
			}
			
			//Unpack the PaintContext
			ViewTransform vp = context.viewport;
			Graphics2D g = context.graphics;
			//Compute transform constants
			double zoomX = vp.scaleX();
			double shiftX = vp.offsetX();
			double zoomY = vp.scaleY();
			double shiftY = vp.offsetY();
			
			//Prepare initial graphics state
			g.setStroke(ColorFactory.defaultStroke);
			
			//Set transformed start point information
			int tStartX = (int)(this.startX * zoomX + shiftX);
			int tStartY = (int)(this.startY * zoomY + shiftY);
			try
			{
				g.setColor(this.startColor);
				if(this.showShapes)
					this.drawShape(g, this.startShape, tStartX, tStartY, this.startSize);
			}
			catch(Exception ex1)
			{
				throw ex1;
			}
			
			//Set transformed end point information
			int tEndX = (int)(this.endX * zoomX + shiftX);
			int tEndY = (int)(this.endY * zoomY + shiftY);
			try
			{
				g.setColor(this.endColor);
				if(this.showShapes)
					this.drawShape(g, this.endShape, tEndX, tEndY, this.endSize);
			}
			catch(Exception ex1)
			{
				throw ex1;
			}
			
			//Set transformed line information
			g.setColor(this.lineColor); 
			g.drawLine(tStartX, tStartY, tEndX, tEndY); 
			
			//Update visibility
			this.dirty = false;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected void drawShape(Graphics2D g, MarkerShape shape, int centerX, int centerY, int shapeSize)
	{
		try
		{
			int tWidth = shapeSize/2; 
			if (shape == MarkerShape.X)
			{
				g.drawLine(centerX-tWidth, centerY-tWidth, centerX+tWidth,  centerY+tWidth); 
				g.drawLine(centerX-tWidth, centerY+tWidth, centerX+tWidth,  centerY-tWidth);
			}
			else if (shape ==MarkerShape.HollowOval)
			{
				g.drawOval(centerX-tWidth,  centerY-tWidth, shapeSize, shapeSize); 
			}
			else
			{
				g.fillRect(centerX-tWidth, centerY-tWidth, shapeSize, shapeSize); 
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void exportHeader(DataRange label, int layer) {
		return;
	}
	
	@Override
	public void exportData(DataRange xValues, DataRange yValues, int layer) {
		try
        {
			if(this.enabled == false)
				return;
			
			//Save the coordinates of both points to the accumulators
			xValues.add(this.startX);
			yValues.add(this.startY);
			xValues.add(this.endX);
			yValues.add(this.endY);
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
	}
}
