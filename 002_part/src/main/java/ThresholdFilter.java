public class ThresholdFilter extends Feature {

	// adjustable options
	public boolean checkDistance = false;
	public boolean removeOnFlagA = false;
	public boolean removeOnFlagB = false;
	public boolean removeOnFlagC = false;

	// internal property values
	protected int index;
	public int removedCount = 0;

	public ThresholdFilter(ConfigSource pConfig, String pPrefix) throws Exception {
		try {
			if (pConfig.contains(pPrefix)) {
				index = pConfig.getIndex(pPrefix);
			} else {
				index = -999;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	@Override
	public void start() throws Exception {
	}

	@Override
	public void apply() throws Exception {
		try {

			// always check property/sample index is defined
			if (index < 0)
				return;

			// skip samples already marked invalid
			float value = data.getValue(row, index);
			if (value < -200) {
				return;
			}

			// update contact, flat and glitch flags at this sample
			detector.update(position, position, range);

			// without contact
			if (detector.contactCount < 1) {

				if (removeOnFlagA) {
					data.setValue(row, index, -9999.0F);
					removedCount++;
				} else if (removeOnFlagB && detector.flat) {
					data.setValue(row, index, -9999.0F);
					removedCount++;
				} else if (removeOnFlagC && detector.glitch) {
					data.setValue(row, index, -9999.0F);
					removedCount++;
				}
			}

			// with contact, only remove values if distance check enabled
			else if (checkDistance) {
				double diff = Math.abs(detector.level - value);
				double topTolerance = detector.getTolerance();

				// remove values outside tolerance
				if (diff > topTolerance) {
					data.setValue(row, index, -9999.0F);
					removedCount++;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}
}
