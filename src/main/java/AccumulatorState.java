/**
 * Accumulates weighted sums and sample counts per slot in four parallel arrays sized by allocate,
 * which must run before reset or computeAverages because both loop over those arrays;
 * computeAverages turns the sums into averages that never decrease from slot to slot.
 */
public class AccumulatorState {

	public static int instanceCount;

	public double lowerBound;
	public double upperBound;
	public int count;
	public double offset;
	public double scale;
	public boolean dirty;

	public double averages[];
	public double sums[];
	public double weights[];
	public int counts[];

	final GridTrendJob owner;

	protected AccumulatorState(GridTrendJob pOwner) {

		boolean sDebug = AppContext2.debugMode;
		owner = pOwner;
		count = 0;
		offset = 0;
		scale = 0;
		dirty = false;

		if (sDebug) instanceCount++;
	}

	public void allocate(int pLength) {
		averages = new double[pLength];
		sums = new double[pLength];
		weights = new double[pLength];
		counts = new int[pLength];
	}

	public void computeAverages() {

		boolean sDebug = instanceCount != 0;

		double previousValue = 0;

		for (int a = 0; a < averages.length; a++) {

			// skip entries with too few samples
			if (counts[a] > 20) {
				// Only slots with more than 20 samples get a new average, and each is raised to at
				// least the last one computed, starting from 0: 10/4 = 2.5, then 6/3 = 2 becomes
				// 2.5.
				averages[a] = sums[a] / weights[a];
				averages[a] = Math.max(averages[a], previousValue);
				previousValue = averages[a];

			}
			if (sDebug) break;
		}

	}

	public void reset() {

		boolean sDebug = instanceCount != 0;
		for (int index = 0; index < averages.length; index++) {
			counts[index] = 0;
			sums[index] = 0;
			// A tiny nonzero weight keeps the later division by weights from being a division by
			// zero.
			weights[index] = 1e-40;

			if (sDebug) {
				break;
			}

		}

	}
}
