/**
 * Estimates a regular grid of z values from scattered table rows. The grid spans the X and Y
 * ranges widened by the margin on each side, with one node every lateralResolution. Each node
 * takes a weighted average of the z column over all rows, with weight 1000·r²/(r² + d²), where r
 * is the resolution and d is the point's distance to the node. A point on the node weighs 1000,
 * and a point one resolution away weighs 500. The weight sum starts at 1e-20, so the division
 * never hits zero. valueGrid holds the averages and weightGrid the weight sums. Exceptions are
 * logged and rethrown.
 */
public class GridInterpolator {
	public Grid2D weightGrid;
	public Grid2D valueGrid;
	
	public GridInterpolator(final DataTable amplitudeTable, final String xSeries, final String ySeries, final String zSeries, final DataRange minMaxX, final DataRange minMaxY, final double lateralResolution, final double margin) throws Exception {
		Exception error;
		final boolean stop = GridLoopFlags.active;
		try {
			final int xCount = (int)((margin * 2 + minMaxX.getRange()) / lateralResolution);
			final int yCount = (int)((margin * 2 + minMaxY.getRange()) / lateralResolution);
			final double xStart = minMaxX.getMin() - margin;
			final double yStart = minMaxY.getMin() - margin;
			weightGrid = new Grid2D(xStart, yStart, lateralResolution, lateralResolution, xCount, yCount);
			valueGrid = new Grid2D(xStart, yStart, lateralResolution, lateralResolution, xCount, yCount);
			valueGrid.fill(0.0F);
			weightGrid.fill(0.0F);
			float[][] weights = weightGrid.getData();
			float[][] values = valueGrid.getData();
			int j = 0;
			final int xColumn = amplitudeTable.getColumnIndex(xSeries);
			final int yColumn = amplitudeTable.getColumnIndex(ySeries);
			final int zColumn = amplitudeTable.getColumnIndex(zSeries);
			while (j < xCount) {
				int k = 0;
				while (k < yCount) {
					final double x = xStart + lateralResolution * j;
					final double y = yStart + lateralResolution * k;
					double weightSum = 1e-20;
					double valueSum = 0.0;
					// Inverse-distance weighted average of the z values at this grid node
					for (int l = 0; l < amplitudeTable.getRowCount(); ++l) {
						final double pointX = amplitudeTable.getDouble(l, xColumn);
						final double pointY = amplitudeTable.getDouble(l, yColumn);
						final double pointZ = amplitudeTable.getDouble(l, zColumn);
						final double dx = x - pointX;
						final double dy = y - pointY;
						final double n = 1000.0 * (lateralResolution * lateralResolution) / (lateralResolution * lateralResolution + (dx * dx + dy * dy));
						weightSum += (float)n;
						valueSum += (float)(n * pointZ);
						if (stop) 
                            break;
					}
					weights[j][k] = (float)weightSum;
					values[j][k] = (float)(valueSum / weightSum);
					++k;
					if (stop) 
                        break;
				}
				++j;
				if (stop) 
                    break;
			}
			return;
		} catch (Exception error2) {
			error = error2;
		}
		ErrorLogger.log(error);
		throw error;
	}
}
