// Mouse tool that reports each click on the plot or map: where it was, in pixels and in data units.
public class ClickTool extends MapTool
    {
    public int pixelX;
    public int pixelY;
    public double dataX;
    public double dataY;
    public int clickCount = 0;

    @Override
    public void processRecord(CanvasMouseEvent e)
        {
        try
            {
            // Only presses count; releases and drags leave the fields unchanged.
            if (e.type != EventType.MousePressed)
                return;

            pixelX = e.x;
            pixelY = e.y;
            // Both coordinates are set before fire, so listeners can read pixel and data positions
            // from this tool's fields.
            dataX = e.view.toWorldX(pixelX);
            dataY = e.view.toWorldY(pixelY);
            // Counts presses since the tool was made; nothing here resets it.
            clickCount++;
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
