/*
 * Keeps one float setting in Settings, edits it through a text field, and uses it to smooth the
 * samples of every row of an input data set. The panel and field are built lazily by createPanel;
 * until then applyValue and saveSettings return at once because panel is null. Pressing Enter in
 * the field (actionPerformed) and refresh both call applyValue(true), which clamps the field's
 * value, stores it and fires a change, while saveSettings stores it without notifying. setInput
 * reads the stored value and smooths each row's samples in place; the same data set is then
 * exposed as the only table, index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Options panel with a text field for one float setting, which is used to
 * smooth the samples of a data set.
 */
public class FloatParameterEditor
	extends OptionsBase
	implements ChartPlugin, ActionListener
{
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	/**
	 * Restores a string stored XOR-encoded with a five-character key.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	// -----------------------------------------------------------------------

	/** The option panel */
	protected PanelBuilder panel;
	/** Box for setting the smoothing value */
	protected JTextField valueField;

	/** A handle to the current data source */
	protected DataSet currentData = null;
	/**
	 * Scratch array shared by all rows in setInput; it is reallocated only when a row's sample
	 * count differs from its length.
	 */
	protected float[] buffer = null;
	/** Smooths the sample values */
	protected Smoother smoother = new Smoother(32);

	public FloatParameterEditor() {
		super();
		try {
			this.name = strings[2];
			this.description = strings[1];
			this.category = strings[0];
			this.configurable = true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public String getTitle() {
		return strings[5];
	}

	public void refresh( Object sender ) {
		try {
			applyValue( true );
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		try {
			applyValue( true );
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Reads the value from the text field and stores it in the settings.
	 *
	 * @param notify if true, listeners are notified of the change
	 */
	protected void applyValue( boolean notify ) {
		try {
			if (this.panel == null) {
				return;
			}
			// 20.0 here is the same default used when the setting is read in createPanel and
			// setInput.
			float value = (float) SwingHelper.clampFieldDouble( this.valueField, 20.0, 10.0, 200.0 );
			// The float is widened back to double for storage, so the stored value always has
			// float precision.
			Settings.putDouble( strings[3], value );
			if (notify) {
				this.fireChanged(this, strings[4]);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void saveSettings() {
		try {
			if (this.panel == null) {
				return;
			}
			applyValue( false );
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean isConfigurable() {
		return true;
	}

	@Override
	public JComponent createPanel() throws Exception {
		try {
			// Built only once, so later calls return the same panel and valueField stays the field
			// that applyValue reads.
			if (this.panel == null) {
				this.panel = new PanelBuilder(Orientation.Vertical, 0, null);
				// Falls back to 20.0 when no value is stored; the float conversion makes the field
				// show float text, e.g. "20.0".
				float value = (float) Settings.getDouble(strings[3], 20.0);
				this.valueField = new JTextField(Float.toString(value));
				this.valueField.addActionListener(this);

				this.panel.addComponent(new JLabel( strings[8] ), 0);
				this.panel.addComponent(this.valueField, 0);

				this.panel.addGap(10);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// Logged and then rethrown, so the caller still sees the failure.
			throw ex;
		}
		return this.panel;
	}

	public void setInput( DataSet source ) throws Exception {
		boolean b = Toggle.state;
		try {
			this.currentData = source;
			float value = (float) Settings.getDouble(strings[3], 20.0);

			// filter them all
			int i = 0;
			// Rows without samples are skipped and left unchanged.
			while (i < source.getRowCount()) {
				DataRow row = source.getRow(i);
				if (row.hasSamples()) {
					Samples samples = row.getSamples();

					if (this.buffer == null) {
						this.buffer = new float[samples.getSampleCount()];
					}

					// A row whose sample count differs from the previous row's gets a fresh
					// buffer, so copyTo and setSamples always work on exactly that row's length.
					if (this.buffer.length != samples.getSampleCount()) {
						this.buffer = new float[samples.getSampleCount()];
					}

					// Copies out, smooths in place with the stored value, then writes back the
					// same number of samples.
					samples.copyTo(this.buffer);
					this.smoother.smooth( this.buffer, value );
					samples.setSamples(this.buffer, this.buffer.length);
				}
				i++;

				if (b) {
					break;
				}
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// Rows already processed before the exception keep their smoothed samples; the failure
			// is only reported through ok and errorMessage.
			this.ok = false;
			this.errorMessage = ex.getMessage();
		}
		if (AppContext2.ready) {
			Toggle.state = !b;
		}
	}

	public int getType() {
		return 1;
	}

	/**
	 * Only index 0 can hold data, and only after setInput has stored a data set.
	 */
	public boolean hasDataAt( int i ) throws Exception {
		try {
			if (i != 0) {
				return false;
			}
			return this.currentData != null;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public String getLabel( int i ) throws Exception {
		try {
			if (i == 0) {
				return strings[7];
			}
		} catch (Exception ex) {
			throw ex;
		}
		// Any index other than 0 gets this second label.
		return strings[6];
	}

	@Override
	public DataSet getTableAt( int i ) throws Exception {
		try {
			if (i == 0) {
				return this.currentData;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return null;
	}
}
