/*
 * Interpolates scattered site values onto a regular grid, weighting each site by 1/(1 + squared
 * distance), and paints the grid as colored squares under a black circle per site. setPoints
 * copies the sites, rebuildGrid pads their bounding box and hands it to rebuildGridBounds, and
 * that method samples interpolateAt at every node and gathers the value range in stats. paint,
 * exportData and exportHeader read grid, minX, minY and cellSize, so they show the last rebuild.
 * setPoints leaves the grid alone, so the old grid stays until the next rebuild. The methods that
 * do work catch exceptions and pass them to ErrorLogger instead of throwing.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/** Inverse distance interpolation over a set of input sites */
public class InverseDistanceLayer implements PlotLayer {
   /**
    * xs, ys and values are parallel arrays of one length, set only by setPoints; xs null means
    * there are no sites.
    */
   protected double[] xs;
   protected double[] ys;
   protected double[] values;
   /**
    * World position of grid node (0, 0); node (i, j) lies at (minX + i * cellSize, minY + j *
    * cellSize).
    */
   protected double minX, minY;
   protected double cellSize;
   /**
    * Indexed [column][row]; null until a rebuild over at least two sites succeeds.
    */
   protected double[][] grid = null;
   protected DataRange stats = new DataRange();
   /**
    * Every assignment in this class sets it true, and isLayerVisible returns it.
    */
   protected boolean dirty = true;

   @Override
   public boolean isLayerVisible(int currentLayerType) {
      // paint sets dirty, so a layer that has painted reports itself visible for the next paint.
      return dirty;
   }

   @Override
   public int getSortOrder(int currentLayerType) {
      return 0;
   }

   /** Recompute the grid for the current set of sites
    * @param padding border to leave at each site
    * @param gridSize size of the grid cells
    */
   public void rebuildGrid(double padding, double gridSize) {
      try {
         // The grid is cleared first, so a failure below leaves no grid built from older sites;
         // with xs null the loop throws and the error is logged.
         grid = null;

         double min1 = Double.MAX_VALUE;
         double max1 = -Double.MAX_VALUE;
         double min2 = Double.MAX_VALUE;
         double max2 = -Double.MAX_VALUE;
         // Each site widens the box by padding on every side; sites at x 20 and 80 with padding 10
         // give x from 10 to 90.
         for (int i = 0; i < xs.length; i++) {
            min1 = Math.min(min1, xs[i] - padding);
            max1 = Math.max(max1, xs[i] + padding);
            min2 = Math.min(min2, ys[i] - padding);
            max2 = Math.max(max2, ys[i] + padding);
         }
         rebuildGridBounds(min1, min2, max1, max2, gridSize);
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

	/** Recompute the grid to cover specific bounds
    * @param min1 minimum x coordinate
    * @param min2 minimum y coordinate
    * @param max1 maximum x coordinate
    * @param max2 maximum y coordinate
    * @param cellSize size of the grid cells
    */
   public void rebuildGridBounds(double min1, double min2, double max1, double max2, double cellSize) {
      try {
         // initial setup
         dirty = true;
         // Stats and grid are reset before the site checks, so with no sites or a single site the
         // layer ends with no grid and empty statistics.
         stats.reset();
         grid = null;
         this.cellSize = cellSize;
         if(xs == null)
            return;
         if(xs.length < 2)
            return;

         // determine actual number of columns and rows required
         int colCount = 1 + (int)((max1 - min1) / cellSize);
         // Truncation plus one puts a node on both edges when the span is a multiple of the cell:
         // 0..100 in cells of 10 gives 11 columns. A span of 95 gives 10, the last at 90. A zero
         // cellSize over a nonzero span overflows the count negative, the allocation throws, and
         // grid stays null.
         int rowCount = 1 + (int)((max2 - min2) / cellSize);
         minX = min1;
         minY = min2;
         grid = new double[colCount][rowCount];

         // fill the grid one location at a time
         for (int i = 0; i < colCount; i++) {
            for (int j = 0; j < rowCount; j++) {
               // Every node runs interpolateAt over all sites, so a rebuild costs columns times
               // rows times sites.
               double x = minX + i * this.cellSize;
               double y = minY + j * this.cellSize;
               grid[i][j] = interpolateAt(x, y);
               stats.add(grid[i][j]);
            }
         }
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   /** Set the collection of data points
    * @param xCoords x coordinate of each point
    * @param yCoords y coordinate of each point
    * @param values data value at each point
    */
   public void setPoints(double[] xCoords, double[] yCoords, double[] values) {
      try {
         dirty = true;
         if (xCoords == null) {
            xs = null;
            ys = null;
            this.values = null;
         } else {
            // The arrays are copied, so later writes to the caller's arrays don't reach the layer.
            xs = new double[xCoords.length];
            ys = new double[xCoords.length];
            this.values = new double[xCoords.length];
            System.arraycopy(xCoords, 0, xs, 0, xCoords.length);
            System.arraycopy(yCoords, 0, ys, 0, xCoords.length);
            System.arraycopy(values, 0, this.values, 0, xCoords.length);
         }
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   /**
    * The 1 in the denominator caps a site's weight at 1, so the result blends all sites and
    * doesn't return a site's value exactly. For sites (20,20)=10 and (80,80)=50, the far site
    * weighs 1/7201 at (20,20), giving about 10.006. With xs null the exception is logged and 0.0
    * returned.
    */
   public double interpolateAt(double x, double y) {
      try {
         double value = 0.0;
         // The tiny starting weight makes zero sites give 0/1e-60 = 0 instead of 0/0.
         double totalWeight = 1e-60;
         for (int k = 0, kend = xs.length; k < kend; k++) {
            double xDelta = x - xs[k];
            double yDelta = y - ys[k];
            double weight = 1.0 / (1.0 + xDelta * xDelta + yDelta * yDelta);
            value += weight * values[k];
            totalWeight += weight;
         }
         return value / totalWeight;
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
      return 0.0;
   }

   @Override
   public void paint(PaintContext context, int currentLayerType) {
      try {
         dirty = true;
         if(xs == null)
            return;
         // Only pass 0 draws; other passes return after marking dirty.
         if(context.pass != 0)
            return;
         ColorScale colorScale = context.colorScale;
         ViewTransform vp = context.viewport;
         Graphics2D g2 = context.graphics;
         // Screen coordinate = world * scale + offset, separately for x and y.
         double m11 = vp.scaleX();
         double m12 = vp.offsetX();
         double m21 = vp.scaleY();
         double m22 = vp.offsetY();

         if(grid != null) {
            // The square side comes from the x scale only, plus one pixel so truncation leaves no
            // gaps between neighbours. A cell of 10 at scale 1.8 gives 19 px, and szo 9 centres
            // each square on its node.
            int sz = 1 + (int)(cellSize * m11);
            int szo = sz / 2;
            for (int i = 0; i < grid.length; i++) {
               for (int j = 0; j < grid[0].length; j++) {
                  double m1 = minX + i * cellSize;
                  double m2 = minY + j * cellSize;
                  int sx = (int)(m1 * m11 + m12);
                  int sy = (int)(m2 * m21 + m22);
                  g2.setColor(colorScale.getColor(grid[i][j]));
                  g2.fillRect(sx - szo, sy - szo, sz, sz);
               }
            }
         }
         // Sites are drawn after the grid so their 14-px circles stay on top; they are drawn even
         // when no grid exists.
         g2.setColor(Color.black);
         for (int i = 0; i < xs.length; i++) {
            int sx = (int)(m11 * xs[i] + m12);
            int sy = (int)(m21 * ys[i] + m22);
            g2.drawOval(sx - 7, sy - 7, 14, 14);
         }
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void exportData(DataRange acc1, DataRange acc2, int currentLayerType) {
      try {
         if(xs == null)
            return;
         // With no grid the extent is the sites themselves. With a grid it runs from minX to one
         // cell past the last node: 11 columns of 10 from 0 report 0..110.
         if(grid == null) {
            for(int i = 0; i < xs.length; i++) {
               acc1.add(xs[i]);
               acc2.add(ys[i]);
            }
         } else {
            acc1.add(minX);
            acc1.add(minX + grid.length * cellSize);
            acc2.add(minY);
            acc2.add(minY + grid[0].length * cellSize);
         }
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void exportHeader(DataRange acc, int currentLayerType) {
      try {
         // Value statistics are reported only while a grid exists.
         if(grid != null)
            acc.addAll(stats);
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

}
