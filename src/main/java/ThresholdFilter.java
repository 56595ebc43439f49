public class ThresholdFilter extends Feature {

	// adjustable options
	public boolean checkDistance = false;
	public boolean removeOnFlagA = false;
	public boolean removeOnFlagB = false;
	public boolean removeOnFlagC = false;

	// internal property values
	protected int index;
	public int removedCount = 0;

	public ThresholdFilter(DataTable pConfig, String pPrefix) throws Exception {
		try {
			if (pConfig.hasColumn(pPrefix)) {
				index = pConfig.getColumnIndex(pPrefix);
			} else {
				index = -999;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	@Override
	public void reset() throws Exception {
	}

	@Override
	public void apply() throws Exception {
		try {

			// always check property/sample index is defined
			if (index < 0)
				return;

			// skip samples already marked invalid
			float value = dataTable.getFloat(rowIndex, index);
			if (value < -200) {
				return;
			}

			// update contact, flat and glitch flags at this sample
			detector.update(position, position, range);

			// without contact
			if (detector.contactCount < 1) {

				if (removeOnFlagA) {
					dataTable.setFloat(rowIndex, index, -9999.0F);
					removedCount++;
				} else if (removeOnFlagB && detector.flat) {
					dataTable.setFloat(rowIndex, index, -9999.0F);
					removedCount++;
				} else if (removeOnFlagC && detector.glitch) {
					dataTable.setFloat(rowIndex, index, -9999.0F);
					removedCount++;
				}
			}

			// with contact, only remove values if distance check enabled
			else if (checkDistance) {
				double diff = Math.abs(detector.level - value);
				double topTolerance = detector.getTolerance();

				// remove values outside tolerance
				if (diff > topTolerance) {
					dataTable.setFloat(rowIndex, index, -9999.0F);
					removedCount++;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}
}
