import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * The OffsetTool is used to drag a line on the canvas.
 * The first part of this class deals with mouse events, and the
 * second part deals with painting.
 */
public class OffsetTool extends MapTool {
    // The color to draw the line, and the stroke for the pen.
    public Color highlightColor = Color.MAGENTA;
    public Stroke stroke = new BasicStroke(3.0f);

    // Whether the tool is dragging the mouse, and whether to fire events
    // when the mouse drags.
    public boolean dragging = false;
    public boolean refreshOnDrag = true;

    // The button that this tool responds to.
    public int button = 1;

    // The screen coordinates of the initial mouse click.
    public int startX;
    public int startY;

    // The screen coordinates of the current mouse position.
    public int pointerX;
    public int pointerY;

    // The real coordinates of the start mouse click.
    public double originX;
    public double originY;

    // The real coordinates of the current mouse position.
    public double currentX;
    public double currentY;

    // Whether the line is degenerate.
    public boolean isDegenerate = true;

    // The absolute angle of the line in radians,
    // and the length of the line.
    public double angle = 0.0;
    public double length;

    // The number of parallel lines to paint, and the spacing
    // between them.
    public int lineWidth = 3;
    public double lineExtent = 5000;

    /**
     * Process a single mouse event.
     */
    @Override
    public void processRecord(CanvasMouseEvent e) {
        boolean warnings = MapTool.verbose;
        try {
            // Wait for a mouse press.
            if (!this.dragging) {
                this.active = false;

                // Wait for correct button press.
                if (e.type != EventType.MousePressed) return;
                if (e.mouseEvent.getButton() != this.button) return;

                // Initialize start point.
                this.startX = e.x;
                this.startY = e.y;
                this.originX =
                    e.view.toWorldX(this.startX);
                this.originY =
                    e.view.toWorldY(this.startY);

                // Initialize current point.
                this.pointerY = e.y;
                this.pointerX = e.x;
                this.currentX =
                    e.view.toWorldX(this.pointerX);
                this.currentY =
                    e.view.toWorldY(this.pointerY);
                this.dragging = true;
            }

            // Resize line on drag.
            else if (e.type == EventType.MouseDragged) {
                this.active = true;
                this.pointerY = e.y;
                this.pointerX = e.x;
                this.currentX =
                    e.view.toWorldX(this.pointerX);
                this.currentY =
                    e.view.toWorldY(this.pointerY);
                boolean fail = Math.abs(this.pointerX -
                                        this.startX) < 3 &&
                               Math.abs(this.pointerY - this.startY) < 3;

                // Degenerate check.
                this.isDegenerate = fail;
                if (!this.isDegenerate ||
                    warnings) {

                    // Compute angle and length.
                    double dX =
                        this.currentX - this.originX;
                    double dY =
                        this.currentY - this.originY;
                    this.angle = Math.atan2(dY, dX);
                    this.length = Math.sqrt(dX * dX + dY * dY);
                }
                else {
                    this.length = 0.0;
                    this.angle = 0.0;
                }

                // Notify about the updated drag.
                if (this.refreshOnDrag) {
                    fire(this, null);
                }
            }

            // Done.
            else if (e.type == EventType.MouseReleased) {
                this.active = false;
                this.dragging = false;
                this.pointerY = e.y;
                this.pointerX = e.x;
                this.currentX =
                    e.view.toWorldX(this.pointerX);
                this.currentY =
                    e.view.toWorldY(this.pointerY);
                boolean fail = Math.abs(this.pointerX -
                                        this.startX) < 3 &&
                               Math.abs(this.pointerY - this.startY) < 3;

                // Store the line parameters.
                this.isDegenerate = fail;
                if (!this.isDegenerate ||
                    warnings) {

                    // Compute angle and length.
                    double dX =
                        this.currentX - this.originX;
                    double dY =
                        this.currentY - this.originY;
                    this.angle = Math.atan2(dY, dX);
                    this.length = Math.sqrt(dX * dX + dY * dY);
                }
                else {
                    this.length = 0.0;
                    this.angle = 0.0;
                }
                fire(this, null);
            }
        }
        catch (Exception e0) {
            ErrorLogger.log(e0);
        }
    }

    /**
     * Paint a single line to the canvas.
     */
    @Override
    public void processSample(PaintContext p) {
        boolean warnings = MapTool.verbose;
        try {
            // Do not paint if right now we are not dragging.
            if (!this.dragging) return;

            // Do not paint if the line is degenerate; we always
            // handle degenerate lines as not having been drawn
            // at all.
            if (this.isDegenerate) return;

            // Get the paint brush.
            Graphics2D g = p.graphics;
            g.setStroke(this.stroke);
            g.setColor(this.highlightColor);

            // Figure out the size of the halfway-point.
            int halfwayPoint =
                this.lineWidth / 2;

            // Get the direction normal to the line, and the
            // offset vector along that normal.
            double angle =
                Math.atan2(this.currentY -
                           this.originY, this.currentX - this.originX);
            angle += Math.PI / 2;
            final double alongX =
                this.lineExtent * Math.cos(angle);
            final double alongY =
                this.lineExtent * Math.sin(angle);

            // Paint parallel copies of the line, offset along
            // the normal.
            for (int offset =
                     -halfwayPoint; offset <= halfwayPoint; offset++) {
                p.drawLine(
                    this.originX +
                    offset * alongX,
                    this.originY +
                    offset * alongY,
                    this.currentX +
                    offset * alongX,
                    this.currentY +
                    offset * alongY);

                if (warnings) break;
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Finish this statistic.
     */
    @Override
    public void finish() {
        try {
            this.dragging = false;
            this.active = false;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
