/** Ordinary kriging of scattered (x, y, value) sites with a spherical variogram, shown as a gridded map layer */
public class HpModel extends IdwInterpolator {
   // the sites nearest to a cell that its estimate uses
   public static final int NEIGHBOURS = 16;
   /**
    * Defaults are no nugget, a range of 10 cells and a sill of 100.
    */
   protected double nugget = 0.0;
   protected double range = 10.0;
   protected double sill = 100.0;

   /** Set the variogram
    * @param nugget variance at zero distance
    * @param range distance, in grid cells, at which the variance reaches the sill
    * @param sill variance of sites that are further apart than the range
    */
   public void setVariogram(double nugget, double range, double sill) {
      this.nugget = nugget;
      this.range = range;
      this.sill = sill;
   }

   /** Grid the sites
    * @param maxDistance sites further away than this are left out
    * @param cellSize size of the grid cells covering the sites
    */
   public void compute(double maxDistance, double cellSize) {
      // weightedMean is overridden here and never reads squared, so the true passed on has no
      // effect on the estimate.
      compute(maxDistance, cellSize, true);
   }

   protected double variogram(double h) {
      // The range is in cells, so range 10 with cellSize 5 gives 50. Before the first compute,
      // cellSize is 0 and every h > 0 yields the sill.
      double a = range * cellSize;
      // Zero distance gives 0 rather than the nugget, so the system's diagonal is zero.
      if (h <= 0.0)
         return 0.0;
      if (h >= a)
         return sill;
      double r = h / a;
      // Spherical model: at h = a/2, r = 0.5 and the factor is 0.6875, so with nugget 0 and sill
      // 100 the result is 68.75.
      return nugget + (sill - nugget) * (1.5 * r - 0.5 * r * r * r);
   }

   /** The kriged value at (x, y) from its nearest sites; NaN where no site is near */
   @Override
   protected double weightedMean(double x, double y) {
      if (xs == null)
         return Double.NaN;
      // the nearest sites within the distance
      int[] near = new int[Math.min(NEIGHBOURS, xs.length)];
      double[] dist = new double[near.length];
      int n = 0;
      for (int k = 0; k < xs.length; k++) {
         double d = Math.hypot(x - xs[k], y - ys[k]);
         if (maxDistance > 0 && d > maxDistance)
            continue;
         // A cell on a site takes that site's value exactly.
         if (d == 0.0)
            return values[k];
         // Keeps up to NEIGHBOURS sites sorted by distance. While the list is not full, the new
         // slot is n and n grows. Once it is full, the search starts past the end, so a site
         // farther than every kept one is dropped, and a nearer one pushes the farthest out.
         int at = n < near.length ? n++ : near.length;
         while (at > 0 && dist[at - 1] > d) {
            if (at < near.length) {
               near[at] = near[at - 1];
               dist[at] = dist[at - 1];
            }
            at--;
         }
         if (at < near.length) {
            near[at] = k;
            dist[at] = d;
         }
      }
      if (n == 0)
         return Double.NaN;
      // the kriging system: variograms between the sites, a Lagrange row for weights summing to one
      double[][] a = new double[n + 1][n + 2];
      for (int i = 0; i < n; i++) {
         for (int j = 0; j < n; j++)
            a[i][j] = variogram(Math.hypot(xs[near[i]] - xs[near[j]], ys[near[i]] - ys[near[j]]));
         a[i][n] = 1.0;
         a[n][i] = 1.0;
         a[i][n + 1] = variogram(dist[i]);
      }
      // The Lagrange row's right-hand side of 1 forces the weights to sum to one; a[n][n] stays 0.
      a[n][n + 1] = 1.0;
      // w[n] is the Lagrange multiplier and is left out of the sum below.
      double[] w = solve(a, n + 1);
      // A singular system, such as two sites at the same coordinates giving identical rows, yields
      // NaN.
      if (w == null)
         return Double.NaN;
      double sum = 0.0;
      for (int i = 0; i < n; i++)
         sum += w[i] * values[near[i]];
      return sum;
   }

   /** Solves the m x m system whose right-hand side is column m of a (Gaussian elimination with pivoting) */
   protected static double[] solve(double[][] a, int m) {
      for (int c = 0; c < m; c++) {
         int p = c;
         for (int r = c + 1; r < m; r++)
            if (Math.abs(a[r][c]) > Math.abs(a[p][c]))
               p = r;
         // A best pivot below 1e-12 is treated as singular.
         if (Math.abs(a[p][c]) < 1e-12)
            return null;
         // Gauss–Jordan elimination: the column is cleared from every other row, so a ends up
         // diagonal and each unknown is its right-hand side over its diagonal. a is changed in
         // place.
         double[] t = a[c]; a[c] = a[p]; a[p] = t;
         for (int r = 0; r < m; r++) {
            if (r == c)
               continue;
            double f = a[r][c] / a[c][c];
            for (int k = c; k <= m; k++)
               a[r][k] -= f * a[c][k];
         }
      }
      double[] x = new double[m];
      for (int i = 0; i < m; i++)
         x[i] = a[i][m] / a[i][i];
      return x;
   }
}
