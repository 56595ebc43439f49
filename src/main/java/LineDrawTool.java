/*
 * Turns a press, drag and release with one chosen mouse button into a measured line on a map
 * canvas. It records the start and end points in both screen and world coordinates. processRecord
 * runs a two-state machine on dragging: a matching press starts a gesture, each drag moves the end
 * point and recomputes angle and length, and a release ends the gesture and notifies listeners.
 * processSample paints the line in screen coordinates only while a gesture is under way. finish
 * abandons a gesture without notifying.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class LineDrawTool extends MapTool
{
    public boolean enabled = false;
    public Color lineColor = Color.MAGENTA;
    public Stroke lineStroke = new BasicStroke(3);
    /**
     * When true, the line is painted centred on the start point instead of from start to end.
     */
    public boolean hideSegment = false;
    public boolean dragging = false;
    /**
     * When false, listeners are notified only on release, not on each drag step.
     */
    public boolean notifyOnDrag = true;

    /**
     * A press starts a gesture only if it comes from this button.
     */
    public int button = MouseEvent.BUTTON1;
    
    // Screen coordinates
    public int startX, startY;
    public int endX, endY;

    // World coordinates
    public double startWorldX, startWorldY;
    public double endWorldX, endWorldY;
    
    /**
     * True when the pointer has moved less than 3 pixels on both axes. Such gestures get a length
     * and angle of 0.
     */
    public boolean isClick = true;

    /**
     * Radians from atan2 of the world deltas, in the range -π to π, measured from the world +X
     * axis.
     */
    public double angle = 0.0;
    /**
     * Distance between the start and end points in world units.
     */
    public double length;
    
    @Override
    public void processRecord(CanvasMouseEvent rec)
    {
        try
        {
            if (!dragging)
            {
                // While idle the tool is inactive, and every event except a press with the
                // configured button is ignored.
                this.active = false;

                if (rec.type != EventType.MousePressed)
                {
                    return;
                }

                if (rec.mouseEvent.getButton() != this.button)
                {
                    return;
                }

                this.startX = rec.x;
                this.startY = rec.y;
                this.startWorldX = rec.view.toWorldX(startX);
                this.startWorldY = rec.view.toWorldY(startY);

                // The end point starts equal to the start point, so a paint before the first drag
                // draws a zero-length line.
                this.endY = rec.y;
                this.endX = rec.x;
                this.endWorldX = rec.view.toWorldX(endX);
                this.endWorldY = rec.view.toWorldY(endY);

                this.dragging = true;
                return;
            }
            else
            {
                if (rec.type == EventType.MouseDragged)
                {
                    this.active = true;

                    this.endY = rec.y;
                    this.endX = rec.x;
                    this.endWorldX = rec.view.toWorldX(endX);
                    this.endWorldY = rec.view.toWorldY(endY);

                    // Example: start (50,50) and end (52,48) give deltas of 2 and 2, both under 3,
                    // so the gesture counts as a click.
                    this.isClick = Math.abs(this.endX - this.startX) < 3 && 
                                   Math.abs(this.endY - this.startY) < 3;

                    if (isClick)
                    {
                        this.length = 0.0;
                        this.angle = 0.0;
                    }
                    else
                    {
                        double diffX = endWorldX - startWorldX;
                        double diffY = endWorldY - startWorldY;
                        
                        // Example: world deltas (3,4) give a length of 5 and an angle of about
                        // 0.927 rad.
                        this.angle = Math.atan2(diffY, diffX);
                        this.length = Math.sqrt(diffX * diffX + diffY * diffY);                        
                    }

                    if (this.notifyOnDrag)
                    {
                        fire(this, null);
                    }
                }
                else if (rec.type == EventType.MouseReleased)
                {
                    // A release from any button ends the gesture, because the button is checked
                    // only on the press.
                    this.active = false;
                    this.dragging = false;

                    this.endY = rec.y;
                    this.endX = rec.x;
                    this.endWorldX = rec.view.toWorldX(endX);
                    this.endWorldY = rec.view.toWorldY(endY);

                    this.isClick = Math.abs(this.endX - this.startX) < 3 && 
                                   Math.abs(this.endY - this.startY) < 3;

                    if (isClick)
                    {
                        this.length = 0.0;
                        this.angle = 0.0;
                    }
                    else
                    {
                        double diffX = endWorldX - startWorldX;
                        double diffY = endWorldY - startWorldY;
                        
                        this.angle = Math.atan2(diffY, diffX);
                        this.length = Math.sqrt(diffX * diffX + diffY * diffY);                        
                    }

                    // Listeners are notified on every release, including clicks, whatever
                    // notifyOnDrag says.
                    fire(this, null);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }    

    @Override
    public void processSample(PaintContext context)
    {
        try
        {
            // Nothing is painted while no gesture is under way.
            if (!dragging)
            {
                return;
            }

            Graphics2D g = context.graphics;

            g.setStroke(this.lineStroke);
            g.setColor(this.lineColor);

            if (!this.hideSegment)
            {
                g.drawLine(this.startX, this.startY, this.endX, this.endY);
                return;
            }

            // Draw the line mirrored through the start point
            int diffX = this.endX - this.startX;
            int diffY = this.endY - this.startY;

            // Example: start (100,100) and end (130,120) give deltas (30,20), so the line runs
            // from (70,80) to (130,120).
            int sx = this.startX - diffX;
            int sy = this.startY - diffY;

            int ex = this.startX + diffX;
            int ey = this.startY + diffY;

            g.drawLine(sx, sy, ex, ey);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void finish()
    {
        try
        {
            // Clears the gesture state without firing, so listeners never see an abandoned
            // gesture.
            this.dragging = false;
            this.active = false;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
