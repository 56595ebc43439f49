import java.awt.Graphics2D;

// Represents a 2D matrix of values to be rendered as a color-mapped layer.
public class MatrixLayer implements PlotLayer
{
    protected float [][] values;
    // The maximum and minimum values in the matrix.
    protected float maxValue;
    protected float minValue;
    protected boolean rangeDirty;
    // Cached number of rows and columns.
    protected int rowCount;
    protected int columnCount;

    // Translation offset and scaling.
    protected double offsetX;
    protected double offsetY;
    protected double scaleX;
    protected double scaleY;
    // Controls whether this layer is visible.
    public boolean visible;

    // Constructs a matrix layer from the given data.
    public MatrixLayer(final float [][] data) throws Exception
    {
        boolean f= GridLoopFlags.stopFlag;
        int i, j;
        // Initialize internal state.
        maxValue = -Float.MAX_VALUE;
        minValue = Float.MAX_VALUE;
        rangeDirty = true;
        offsetX = 0.0;
        offsetY = 0.0;
        scaleX = 1.0;
        scaleY = 1.0;
        visible = true;
        try
        {
            // Store matrix dimensions.
            rowCount = data.length;
            columnCount = data[0].length;

            // Allocate new matrix and copy data values.
            values = new float[rowCount][columnCount];

            for (i = 0; i < rowCount; i++)
            {
                for (j = 0; j < columnCount; j++)
                {
                    // Copy value from input.
                    values[i][j] = data[i][j];

                    // Update minimum and maximum values.
                    maxValue = Math.max(maxValue, values[i][j]);
                    minValue = Math.min(minValue, values[i][j]);
                    if(f) break;
                }
                if(f) break;
            }
            // Ranges are now up to date.
            rangeDirty = false;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    // Sets the scale factors for X and Y axes.
    public void setScale(
        final double x,                             // Horizontal scale.
        final double y)                             // Vertical scale.
    {
        // Store the scaling factors.
        this.scaleX = x;
        this.scaleY = y;
    }

    // Sets the offset for X and Y directions.
    public void setOffset(
        final double x,                             // X-direction offset.
        final double y)                             // Y-direction offset.
    {
        // Store the offsets.
        this.offsetX = x;
        this.offsetY = y;
    }

    // PlotLayer interface methods

    // Tests if the layer is visible.
    @Override
    public boolean isLayerVisible(final int pass)
    {
        // Visibility controlled by flag.
        return visible;
    }

    // Get the sort order for rendering.
    @Override
    public int getSortOrder(
        final int pass)                             // Pass number.
    {
        // No sorting preference.
        return 0;
    }

    // Paints the matrix layer to the canvas.
    @Override
    public void paint(
        final PaintContext context,                 // Painting context.
        final int pass)                             // Pass number.
    {
        boolean f= GridLoopFlags.stopFlag;

        try
        {
            ColorScale colorScale;              // Current color scale.
            double wc;                          // World coordinate X.
            double wr;                          // World coordinate Y.
            ViewTransform viewport;                // Current view.
            Graphics2D g2;                      // Graphics context.
            // View metrics.
            double pc, cc, pr, cr;
            int rowIndex, columnIndex;          // Current matrix indices.
            int x, y;                           // Screen coordinates.
            int width, height;                  // Cell dimensions.

            // Layer drawn by first pass.
            if (context.pass != 0) return;

            // Cannot draw if no matrix data.
            if (values == null) return;

            // Get the drawing context.
            colorScale = context.colorScale;
            viewport = context.viewport;
            g2 = context.graphics;

            // Extract the viewport parameters.
            pc = viewport.scaleX();
            cc = viewport.offsetX();
            pr = viewport.scaleY();
            cr = viewport.offsetY();

            // Compute cell dimensions in pixels.
            width = 1+ (int) (0.5+ scaleX*pc);
            height = 2+ (int) Math.abs(0.5+scaleY*pr);

            // For each row in the matrix...
            for (rowIndex = 0; rowIndex < rowCount; rowIndex++)
            {
                // For each column in the row...
                for (columnIndex = 0; columnIndex < columnCount; columnIndex++)
                {
                    // Compute world coordinates of current cell center.
                    wc = (offsetX - 0.5*scaleX + rowIndex*scaleX);
                    wr = (offsetY + 0.5*scaleY + columnIndex*scaleY);

                    // Translate world coordinates to pixel coordinates.
                    x = (int) (cc + (pc*wc));
                    y = (int) (cr + (pr*wr));

                    // Fill cell with color based on current value and scale.
                    try
                    {
                        if (colorScale.contains(values[rowIndex][columnIndex]))
                        {
                            g2.setColor(colorScale.getColor(values[rowIndex][columnIndex]));
                            g2.fillRect(x, y, width, height);
                        }
                    }
                    catch (final Exception e)
                    {
                        throw e;
                    }
                    if(f) break;
                }
                if(f) break;
            }
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // Exports the value range of the matrix.
    @Override
    public void exportHeader(
        final DataRange bounds,               // Data bounds accumulator.
        final int pass)                         // Pass number.
    {
        boolean f= GridLoopFlags.stopFlag;
        int i, j;

        try
        {
            // Refresh the value ranges if they are no longer valid.
            if (rangeDirty)
            {
                // Reset extents and scan matrix.
                maxValue = -Float.MAX_VALUE;
                minValue = Float.MAX_VALUE;

                for (i = 0; i < rowCount; i++)
                {
                    for (j = 0; j < columnCount; j++)
                    {
                        maxValue = Math.max(maxValue, values[i][j]);
                        minValue = Math.min(minValue, values[i][j]);
                        if(f) break;
                    }
                    if(f) break;
                }
                // Ranges are now up to date.
                rangeDirty = false;
            }

            // Insert current vertical bounds.
            bounds.add(maxValue);
            bounds.add(minValue);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // Exports horizontal and vertical data value bounds.
    @Override
    public void exportData(
        final DataRange domain,       // Horizontal bounds accumulator.
        final DataRange range,        // Vertical bounds accumulator.
        final int pass)                         // Pass number.
    {
        try
        {
            // Nothing to export without data.
            if (values == null) return;

            // Update horizontal data bounds.
            domain.add(offsetX-0.5*scaleX);
            domain.add(offsetX+0.5*scaleX+((rowCount-1)*scaleX));

            // Update vertical data bounds.
            range.add(offsetY-0.5*scaleY);
            range.add(offsetY+0.5*scaleY+((columnCount-1)*scaleY));
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
