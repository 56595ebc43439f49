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
			float[][] array = weightGrid.getData();
			float[][] array2 = valueGrid.getData();
			int j = 0;
			final int index = amplitudeTable.getColumnIndex(xSeries);
			final int index2 = amplitudeTable.getColumnIndex(ySeries);
			final int index3 = amplitudeTable.getColumnIndex(zSeries);
			while (j < xCount) {
				int k = 0;
				while (k < yCount) {
					final double x = xStart + lateralResolution * j;
					final double y = yStart + lateralResolution * k;
					double sum = 1e-20;
					double sum2 = 0.0;
					// Inverse-distance weighted average of the z values at this grid node
					for (int l = 0; l < amplitudeTable.getRowCount(); ++l) {
						final double value = amplitudeTable.getDouble(l, index);
						final double value2 = amplitudeTable.getDouble(l, index2);
						final double value3 = amplitudeTable.getDouble(l, index3);
						final double d = x - value;
						final double d2 = y - value2;
						final double n = 1000.0 * (lateralResolution * lateralResolution) / (lateralResolution * lateralResolution + (d * d + d2 * d2));
						sum += (float)n;
						sum2 += (float)(n * value3);
						if (stop) 
                            break;
					}
					array[j][k] = (float)sum;
					array2[j][k] = (float)(sum2 / sum);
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
