import javax.swing.JComponent;

public class FloatSeriesSource extends OptionsBase implements
		ChartPlugin {
	
	public static int instanceCount;

	// smoothing filter applied to the samples of each row
	protected SmoothingFilter buffer = new SmoothingFilter();

	protected DataSet table = null;
	protected float[] values = null;

	// class constructor
	public FloatSeriesSource() {
		try {

			// set plugin resource keys
			name = Strings[3];
			category = Strings[4];
			description = Strings[5];

			enabled = true;

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	// get plugin label string
	@Override
	public String getTitle() {
		return Strings[0];
	}

	public void refresh(Object sender) {
	}

	@Override
	public void saveSettings() {
	}

	@Override
	public boolean isConfigurable() {
		return false;
	}

	// create plugin panel
	@Override
	public JComponent createPanel() throws Exception {
		return null;
	}

	// filter the samples of each row of the input table
	public void setInput(DataSet pTable) throws Exception {
		boolean sDebug = instanceCount != 0;
		try {

			// store input table
			table = pTable;

			// filter series
			for (int r = 0; r < pTable.getRowCount(); r++) {
				DataRow record = pTable.getRow(r);

				// only filter rows that have samples
				if (record.hasSamples()) {
					
					// get samples of this row
					Samples samplesNode = record.getSamples();

					try {
						if (values == null) {
							values = new float[samplesNode.getSampleCount()];
						}
					} catch (Exception e) {
						throw e;
					}
					
					
					try {
						// reallocate buffer if the sample count changed
						if (values.length != samplesNode.getSampleCount()) {
							values = new float[samplesNode.getSampleCount()];
						}
					} catch (Exception e) {
						throw e;
					}

					// read samples into buffer
					samplesNode.copyTo(values);

					// smooth values in buffer
					buffer.apply(values);

					// write values back to samples
					samplesNode.setSamples(values, values.length);

				}
				if (sDebug) break;
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
			ok = false;
			errorMessage = e.getMessage();
		}

	}

	public int getDimension() {
		return 1;
	}

	// check whether the result table at the given index is available
	public boolean hasDataAt(int pIndex) throws Exception {
		try {
			return (pIndex == 0) ? (table != null) : false;
		} catch (Exception e) {
			throw e;
		}
	}

	public String getLabelAt(int pIndex) throws Exception {
		try {
			return (pIndex == 0) ? Strings[2] : Strings[1];
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public DataSet getTableAt(int pIndex) throws Exception {
		try {
			return (pIndex == 0) ? table : null;
		} catch (Exception e) {
			throw e;
		}

	}
	
	private static final String Strings[];
	// decode string table
	static
	{
		String XorStr[] = { "", "", "", "", "", "" };
		String DecStr[];
		DecStr = new String[6];
		for (int XorStep = 0; XorStep < DecStr.length; XorStep++)
		{
			char XorTable[]; XorTable = XorStr[XorStep].toCharArray();
			for (int Loop = 0; Loop < XorTable.length; Loop++)
			{
				XorTable[Loop] ^= (char) (Loop % 5 == 0 ? 'D' : (Loop % 5 == 1 ? '\017' : (Loop % 5 == 2 ? 16 : (Loop % 5 == 3 ? 'k' : 31))));
			}
			DecStr[XorStep] = new String(XorTable).intern();
		}
		Strings = DecStr;
	}

}
