/*
 * Tracks a drag made with one chosen mouse button as a rectangle, in screen pixels and in world
 * coordinates, and paints the dragged area as a translucent fill. processRecord uses the selecting
 * flag as a two-state switch. While idle, only a press of the matching button starts a drag. While
 * selecting, drags move the end corner and a release ends the gesture. Listeners are notified
 * through fire on each drag when liveUpdate is set, and on the release. processSample paints only
 * while selecting is true, and finish drops a drag without notifying.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class RectSelectTool extends MapTool
{
	public boolean	flagAlpha		=false;			

	public Color		outlineColor	=Color.BLUE;
	
	public Stroke		outlineStroke	=new BasicStroke	((float)3);
	
	public boolean	fillEnabled		=true;
	
	public Color		fillColor		=new Color(192,192,255,128);
	
	public boolean	selecting		=false;
	
	public boolean	liveUpdate		=true;
	
	/**
	 * Compared with MouseEvent.getButton(), so 3 matches the third mouse button.
	 */
	public int			button			=3;	
	
	public int			startX= 					0;
	
	public int			startY= 					0;
	
	public int			endX= 					0;
	
	public int			endY= 					0;
	
	public double			startModelX=0;
	
	public double			startModelY=0;
	
	public double			endModelX=0;
	
	public double			endModelY=0;
	
	/**
	 * Left true by a release that moved under 5 pixels along either axis; cleared again by the
	 * next event while idle or by any drag.
	 */
	public boolean	clicked		=true;
	
	/**
	 * When set, processSample fills the whole plot width between the two Y values and stops there
	 * unless MapTool.verbose is set.
	 */
	public boolean	fullHeight		=false;
		
	public RectSelectTool()
	{
	}
	
	@Override
	public void processRecord(CanvasMouseEvent e)
	{
		try
		{
			if(!selecting)
			{
				clicked	=false;						
				active	=false;
				
				if(e.type!=EventType.MousePressed)
				{
					return;
				}
				
				if(e.mouseEvent.getButton()!=button)
				{
					return;
				}
				
				startX							=e.x;
				
				startY							=e.y;
				
				startModelX						=e.view.toWorldX(startX);
				
				startModelY						=e.view.toWorldY(startY);
				
				// The end corner starts equal to the start corner, so a paint before any drag
				// fills a 1x1 area.
				endY							=e.y;
				
				endX							=e.x;
				
				endModelX						=e.view.toWorldX(endX);
				
				endModelY						=e.view.toWorldY(endY);
				
				selecting		=true;
				
				return;
			}
			else
			{
				if(e.type==EventType.MouseDragged)
				{
					clicked	=false;		
					active	=true;
					
					endY							=e.y;
					
					endX							=e.x;
					
					endModelX						=e.view.toWorldX(endX);
					
					endModelY						=e.view.toWorldY(endY);
					
					// With liveUpdate off, listeners hear only the release.
					if(liveUpdate)
					{
						fire(this,null);
					}
					
					return;
				}
				
				if(e.type==EventType.MouseReleased)
				{
					active	=false;
					
					selecting		=false;
					
					endY							=e.y;
					
					endX							=e.x;
					
					endModelX						=e.view.toWorldX(endX);
					
					endModelY						=e.view.toWorldY(endY);
					
					// Either axis alone counts: a 100x3 drag is a click because |3| < 5, even
					// though |100| is not.
					clicked	=(Math.abs(endX-startX)<5)||(Math.abs(endY-startY)<5);
					
					fire(this,null);
					
					return;
				}
			}
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	@Override
	public void processSample(PaintContext context)
	{
		try
		{
			if(!selecting)
			{
				return;
			}
			
			Graphics2D cg	=context.graphics;
			
			if(fullHeight)
			{
				int width		=context.canvas.plotWidth();
				int topY		=Math.min(startY,endY);
				// The +1 makes the span include both end rows, so equal Y values give height 1.
				int height		=1+Math.abs(startY-endY);
				
				try
				{
					if(fillEnabled)
					{
						cg.	setColor	(fillColor);
						
						cg.	fillRect	(0,topY,width,height);
					}
				}
				catch(Exception e)
				{
					throw	e;
				}
				
				if(!MapTool.verbose)			return;
			}
			
			int left		=Math.min(startX,endX);
			int width		=1+Math.abs(startX-endX);
			
			int topY		=Math.min(startY,endY);
			int height		=1+Math.abs(startY-endY);
			
			try
			{
				if(fillEnabled)
				{
					cg.	setColor	(fillColor);
					
					cg.	fillRect	(left,topY,width,height);
				}
			}
			catch(Exception e)
			{
				throw	e;
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void	finish			()
	{
		try
		{
			// Dropping the drag here sends no notification, unlike a release.
			selecting	=false;
			
			active	=false;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
