import javax.swing.JComponent;

public class FilterPlugin extends OptionsBase implements ChartPlugin {

// Public methods

	/**
	 * Constructs a new FilterPlugin.
	 */
	public FilterPlugin() {
		
		try {
			
			name = strings[2];
			description = strings[4];
            category = strings[3];
			configurable = true;
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Returns the menu title for this Options.
	 * @return the menu title
	 */
	@Override
	public String getTitle() {
		return strings[0];
	}
		
	/**
	 * Saves the settings and creates the output series.
	 * @param options
	 * 		not used
	 */
	public void refresh(Object options) {

		try {
			saveSettings();
			
			// Create filtered series
			fireChanged(this, strings[1]);
			
} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * Saves any changes made in the panel. 
	 */
	@Override
	public void saveSettings() {
		
		try {
			if (panel == null) return;
			
			Settings.putDouble(strings[5], slider2.getValue());
			Settings.putDouble(strings[6], slider1.getValue());
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Returns true if these options are configurable by the user.
	 *
	 * @return true if the options are configurable; false otherwise
	 */
	@Override
	public boolean isConfigurable() {
		return true;
	}
	
	/**
	 * Returns the main panel for this component.
	 * @return the panel
	 * @throws Exception
	 */
	@Override
	public JComponent createPanel() throws Exception {
		
		try {
			if (panel == null) {
				panel = new PanelBuilder(Orientation.Vertical, 0, null);
				double value = Settings.getDouble(strings[6], 200.0); 
				slider1 = new NumberSlider(this, null, strings[10], 0, value, 12.0, 2000.0);
				slider1.setLabelVisible(false);
				FontUtil.setFontRecursive(slider1, -1, null, true);				
				value = Settings.getDouble(strings[5], 10.0); 
				slider2 = new NumberSlider(this, null, strings[11], 0, value, 0, 100);
				slider2.setLabelVisible(false);
				FontUtil.setFontRecursive(slider2, -1, null, true);				
				panel.add(slider1, 0);
				panel.add(slider2, 0);
				panel.addGap(10);
			}
			return panel;
} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	/**
	 * Updates the data set and filters the samples of each row.
	 *
	 * @param data the new data
	 */
	public void setInput(DataSet data) throws Exception {
		int instanceCount = FloatSeriesSource.instanceCount;
		try {
			series = data;
			
			double frequencyHz = Settings.getDouble(strings[6], 200.0);
			double filterBW = 0.01 * (float) Settings.getDouble(strings[5], 1.0);
			if (Math.abs(frequencyHz) < 4.0) {
				ok = false;
				errorMessage = strings[7];
				return;
			}
			int i = 0;
			do {
				if (i >= data.getRowCount()) return;
				DataRow row = data.getRow(i);
				if (row.hasSamples()) {
					Samples samples = row.getSamples();
					if (this.samples == null) this.samples = new float[samples.getSampleCount()];
					if (this.samples.length != samples.getSampleCount()) this.samples = new float[samples.getSampleCount()];
					// Load Samples into array
					samples.copyTo(this.samples);
					
					// Apply shaping
					int filterSize = (int)(frequencyHz / samples.getSampleInterval());
					
					filter.apply(this.samples, filterBW, filterSize);
					
					// Save resulting array
					samples.setSamples(this.samples, this.samples.length);
				}
				i++;
			} while (instanceCount == 0);
			AppContext2.updateToggle = !AppContext2.updateToggle;
		} catch (Exception e) {
			ErrorLogger.log(e);
			ok = false;
			errorMessage = e.getMessage();
		}
	}
	
	/**
	 * Returns the number of series managed by this data source.
	 *
	 * @return the number of series
	 */
	public int getSeriesCount() {
		return 1;
	}
	
	/**
	 * Returns true if the source has the specified series.
	 * @param index
	 * 		the series index
	 * @return true if source has the series; false otherwise
	 * @throws Exception
	 */
	public boolean hasSeries(int index) throws Exception {
		
		try {
			if (index != 0) return false;
			return series != null;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Returns the name of the series from a specific index.
	 * @param index
	 * 		the series index
	 * @return the series name
	 * @throws Exception
	 */
	public String getSeriesName(int index) throws Exception {
		
		try {
			if (index == 0) return strings[9];
		} catch (Exception e) {
			throw e;
		}
		return strings[8];
	}
	
	/**
	 * Returns the actual data set from a specific index.
	 * @param index
	 * 		the series index
	 * @return the DataSet if available
	 * @throws Exception
	 */
	@Override
	public DataSet getTableAt(int index) throws Exception {
		
		try {
			if (index == 0) return series;
		} catch (Exception e) {
			throw e;
		}
		return null;
	}
	
// Protected variables
	protected SmoothingFilter filter = new SmoothingFilter();
	protected DataSet series = null;
    protected float[] samples = null;
	protected PanelBuilder panel;
	protected NumberSlider slider1;
	protected NumberSlider slider2;

// Private variables
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 114;
                        break;
                    case 3:
                        key = 88;
                        break;
                    default:
                        key = 17;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
