/*
 * Interpolates scattered sites. setData copies the sites. compute fills a grid of cell points
 * covering their bounding box through weightedMean and records the range of the results in stats.
 * paint draws the filled cells in the context's colour scale, with a square on each site.
 * interpolate reads the grid only when useCache is set and otherwise evaluates from the sites;
 * apply writes such values into a DataSet column. Subclasses change the estimate by overriding
 * weightedMean, which compute, interpolate and apply all reach.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/** Inverse distance weighted interpolation of scattered (x, y, value) sites, shown as a gridded map layer */
public class IdwInterpolator implements PlotLayer {
   public boolean enabled = true;
   /**
    * When true and a grid exists, interpolate returns the nearest grid cell instead of computing.
    */
   public boolean useCache = false;
   protected double[] xs;
   protected double[] ys;
   protected double[] values;
   /**
    * A value of 0 means every site counts, whatever its distance.
    */
   protected double maxDistance = 0.0;
   protected boolean squared = true;
   /**
    * Grid origin: cell (i, j) stands for the point minX + i·cellSize, minY + j·cellSize.
    */
   protected double minX, minY;
   protected double cellSize;
   /**
    * Indexed [column][row]; it is null until compute finishes, and setData and compute reset it.
    */
   protected float[][] grid = null;
   protected DataRange stats = new DataRange();

   /** Set the sites
    * @param xCoords x coordinate of each site
    * @param yCoords y coordinate of each site
    * @param siteValues value at each site
    */
   public void setData(double[] xCoords, double[] yCoords, double[] siteValues) {
      try {
         // Cleared before cloning, so a failed call still leaves no grid for the old sites.
         grid = null;
         // The arrays are copied, so later changes to the caller's arrays do not affect the sites;
         // ys and values must be at least as long as xs.
         xs = xCoords.clone();
         ys = yCoords.clone();
         values = siteValues.clone();
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   /** Prepare the interpolation
    * @param maxDistance sites further away than this are left out (0 = all sites)
    * @param cellSize size of the grid cells covering the sites
    * @param squared weights fall with the squared distance, else with the distance
    */
   public void compute(double maxDistance, double cellSize, boolean squared) {
      try {
         this.maxDistance = maxDistance;
         this.cellSize = cellSize;
         this.squared = squared;
         // stats and grid are reset before the checks, so an early return leaves neither a grid
         // nor old statistics.
         grid = null;
         stats.reset();
         if (xs == null || xs.length < 1 || cellSize <= 0)
            return;
         double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
         for (int i = 0; i < xs.length; i++) {
            x0 = Math.min(x0, xs[i]);
            x1 = Math.max(x1, xs[i]);
            y0 = Math.min(y0, ys[i]);
            y1 = Math.max(y1, ys[i]);
         }
         minX = x0;
         minY = y0;
         // Example: x from 0 to 95 with cellSize 10 gives ceil(9.5) = 10, so 11 columns whose last
         // point, 100, lies past 95.
         int cols = 1 + (int)Math.ceil((x1 - x0) / cellSize);
         int rows = 1 + (int)Math.ceil((y1 - y0) / cellSize);
         float[][] cells = new float[cols][rows];
         for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
               cells[i][j] = (float)weightedMean(minX + i * cellSize, minY + j * cellSize);
               // NaN cells, where no site lies within maxDistance, are kept out of stats.
               if (!Float.isNaN(cells[i][j]))
                  stats.add(cells[i][j]);
            }
         }
         // Assigned only after every cell is filled, so a partly filled grid is never used.
         grid = cells;
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   /** The value at (x, y): from the grid cell when the cache is used, else from the sites; NaN where no site is near */
   public float interpolate(double x, double y) {
      try {
         if (useCache && grid != null) {
            // Rounds to the nearest cell: x = minX + 14 with cellSize 10 gives 1.4, so cell 1.
            // Points off the grid fall through to the sites.
            int i = (int)Math.round((x - minX) / cellSize);
            int j = (int)Math.round((y - minY) / cellSize);
            if (i >= 0 && j >= 0 && i < grid.length && j < grid[0].length)
               return grid[i][j];
         }
         return (float)weightedMean(x, y);
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
      return Float.NaN;
   }

   protected double weightedMean(double x, double y) {
      if (xs == null)
         return Double.NaN;
      double sum = 0.0;
      double totalWeight = 0.0;
      for (int k = 0; k < xs.length; k++) {
         double dx = x - xs[k];
         double dy = y - ys[k];
         double d2 = dx * dx + dy * dy;
         // Squared distances are compared, so no square root is needed for the cutoff.
         if (maxDistance > 0 && d2 > maxDistance * maxDistance)
            continue;
         if (d2 == 0.0)
            return values[k];
         // Example: sites at distance 1 and 2 with values 10 and 20. Squared weights of 1 and 0.25
         // give 15/1.25 = 12; linear weights of 1 and 0.5 give 20/1.5 ≈ 13.33.
         double weight = squared ? 1.0 / d2 : 1.0 / Math.sqrt(d2);
         sum += weight * values[k];
         totalWeight += weight;
      }
      // NaN when every site is beyond maxDistance.
      return totalWeight > 0 ? sum / totalWeight : Double.NaN;
   }

   @Override
   public boolean isLayerVisible(int currentLayerType) {
      return enabled;
   }

   @Override
   public int getSortOrder(int currentLayerType) {
      return 0;
   }

   @Override
   public void paint(PaintContext context, int currentLayerType) {
      try {
         // Draws only in pass 0 of the context.
         if (xs == null || context.pass != 0)
            return;
         ColorScale colorScale = context.colorScale;
         ViewTransform vp = context.viewport;
         Graphics2D g2 = context.graphics;
         double m11 = vp.scaleX();
         double m12 = vp.offsetX();
         double m21 = vp.scaleY();
         double m22 = vp.offsetY();
         if (grid != null) {
            // The cell's screen size is rounded down plus 1 px, so neighbouring squares meet; each
            // square is centred on its cell point.
            int sz = 1 + (int)Math.abs(cellSize * m11);
            int szo = sz / 2;
            for (int i = 0; i < grid.length; i++) {
               for (int j = 0; j < grid[0].length; j++) {
                  if (Float.isNaN(grid[i][j]))
                     continue;
                  // World to screen uses a scale and offset per axis, the same as for the site
                  // markers below.
                  int sx = (int)((minX + i * cellSize) * m11 + m12);
                  int sy = (int)((minY + j * cellSize) * m21 + m22);
                  g2.setColor(colorScale.getColor(grid[i][j]));
                  g2.fillRect(sx - szo, sy - szo, sz, sz);
               }
            }
         }
         g2.setColor(Color.black);
         for (int i = 0; i < xs.length; i++) {
            int sx = (int)(m11 * xs[i] + m12);
            int sy = (int)(m21 * ys[i] + m22);
            // Each site is marked by a 6 px square centred on it.
            g2.drawRect(sx - 3, sy - 3, 6, 6);
         }
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void exportData(DataRange acc1, DataRange acc2, int currentLayerType) {
      try {
         if (xs == null)
            return;
         for (int i = 0; i < xs.length; i++) {
            // x values go to acc1 and y values to acc2.
            acc1.add(xs[i]);
            acc2.add(ys[i]);
         }
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void exportHeader(DataRange acc, int currentLayerType) {
      try {
         // Adds the range of the gridded values; it adds nothing before compute has built a grid.
         if (grid != null)
            acc.addAll(stats);
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   /** Writes the value at each row's midpoint (CdpX/CdpY, else SourceX/SourceY) into the row's field column (group ""),
    * NaN where no site is near; with cached, through the grid of the last compute */
   public void apply(DataSet data, String column, boolean cached) throws Exception {
      // The caller's cache setting is restored in finally, even when apply throws.
      boolean cache = useCache;
      useCache = cached;
      try {
         int k = data.getSchema().addColumn("", column, DataType.Double);
         // CdpX/CdpY are used when the schema knows a group for CdpX; otherwise SourceX/SourceY.
         String xName = data.getSchema().groupOf("CdpX") != null ? "CdpX" : "SourceX";
         String yName = xName.equals("CdpX") ? "CdpY" : "SourceY";
         int xk = data.getSchema().indexOf(String.valueOf(data.getSchema().groupOf(xName)), xName);
         int yk = data.getSchema().indexOf(String.valueOf(data.getSchema().groupOf(yName)), yName);
         for (int r = 0; r < data.getRowCount(); r++) {
            CellWriter v = data.getRow(r).getValues();
            // When either coordinate column is missing, every row gets NaN.
            v.setDouble(k, xk < 0 || yk < 0 ? Double.NaN : interpolate(v.getDouble(xk), v.getDouble(yk)));
         }
      } finally {
         useCache = cache;
      }
   }
}
