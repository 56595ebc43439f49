import javax.swing.JComponent;

public class SettingsPlugin extends OptionsBase {

// Public methods
	
	/**
	 * Constructs a new SettingsPlugin.
	 */
	public SettingsPlugin() {
		
		try {
			
			name = strings[5];
			description = strings[3];
			category = strings[4];
			autoApply = true;
			configurable = false;
			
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
		return strings[2];
	}
		
	/**
	 * Saves any changes made in the panel. There is no panel, so nothing is saved.
	 */
	@Override
	public void saveSettings() {
		
	}

	/**
	 * Stores the given text in the settings.
	 */
	public void saveText(String text) {
		
		try {
			Settings.setString(strings[6], text);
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
		return false;
	}
	
	/**
	 * Returns the main panel for this component.
	 * @return the panel
	 * @throws Exception
	 */
	@Override
	public JComponent createPanel() throws Exception {
		return null;
	}
	
	/**
	 * Updates the data set and passes it, together with the stored text,
	 * to the exporter.
	 *
	 * @param data the new data
	 */
	public void setInput(DataSet data) throws Exception {
		int instanceCount = SeriesFileExporter.instanceCount;
		try {
			this.data = data;
			
			String text = Settings.getString(strings[6], "");
			if (!AppContext2.getInstance().isReady()) return;
			
			AppContext.getInstance().getExportManager().export(this.data, text);
			
		} catch (Exception e) {
			ErrorLogger.log(e);
			ok = false;
			errorMessage = e.getMessage();
		}
		if (instanceCount == 0) return;
		AppContext2.updateToggle = !AppContext2.updateToggle;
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
			return data != null;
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
			if (index == 0) return strings[0];
		} catch (Exception e) {
			throw e;
		}
		return strings[1];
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
			if (index == 0) return data;
		} catch (Exception e) {
			throw e;
		}
		return null;
	}
	
// Protected variables
	protected DataSet data = null;

// Private variables
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            while (pos < chars.length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 93;
                        break;
                    default:
                        key = 46;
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
