/**
 * Map tool that acts only on mouse-move events. It stores the pointer's pixel position and the
 * world coordinates from the event's view in public fields, then fires with itself as source.
 * Failures are logged, and the paint and finish hooks do nothing.
 */
public class MouseMoveState extends MapTool
    {
    public int pixelX;
    public int pixelY;
    public double dataX;
    public double dataY;

    @Override
    public void processRecord(CanvasMouseEvent e)
        {
        try
            {
            if (e.type != EventType.MouseMoved)
                return;

            pixelX = e.x;
            pixelY = e.y;
            dataX = e.view.toWorldX(pixelX);
            dataY = e.view.toWorldY(pixelY);
            fire(this, null);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            }
        }

    @Override
    public void processSample(PaintContext context)
        {
        }

    @Override
    public void finish()
        {
        }

    }
