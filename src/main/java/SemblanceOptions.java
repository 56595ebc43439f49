/*
 * Keeps three semblance parameters (fold, maximum offset and step size) in Settings and uses them
 * to compute semblance for an input volume. createPanel builds the three text fields once, filled
 * from the current settings. Pressing Enter in a field, an item change, refresh and saveSettings
 * all go through applyValues, which clamps each field and writes it back under the same keys
 * before firing a change notice. setInput later reads those keys, so a value typed into the panel
 * takes effect only after applyValues has run. After setInput, the volume is exposed as output
 * index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Options for semblance analysis.
 * <p>
 * Field values are written to the settings in applyValues(), which is
 * called whenever a text field or an item changes.
 */
public class SemblanceOptions extends OptionsBase implements ChartPlugin,
    ActionListener, ItemListener {

    /**
     * Does the semblance computation in setInput; it is created once and reused for every input.
     */
    protected Refresher computer = new Refresher();

    /**
     * Set by setInput before computing, so hasVolume and getTableAt report it even when the
     * computation then failed.
     */
    protected DataSet volume = null;
    protected float[] samples = null;

    /**
     * Stays null until createPanel runs, and saveSettings uses that null as its "not built yet"
     * test.
     */
    protected PanelBuilder panel;
    protected JTextField widthField;
    protected JTextField heightField;
    protected JTextField countField;

    /**
     * Filled once at class load by decoding each entry; indices serve both as settings keys and as
     * label texts.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters, so characters 2 and 7 are masked with the
            // same value.
            switch (index % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings the same instance.
        return new String(chars).intern();
    }

    public SemblanceOptions() {
        try {
            this.category = strings[11];
            this.name = strings[13];
            this.description = strings[12];
            this.enabled = true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle() {
        return strings[14];
    }

    public void refresh(Object o) {
        try {
            applyValues();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Reapplies the field values once the panel has been built.
     */
    @Override
    public void saveSettings() {
        try {
            // The text fields exist only after createPanel, and applyValues reads them, so nothing
            // is written before the panel is built.
            if (panel == null) return;
            applyValues();
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception {
        try {
            // The panel is built only on the first call; later calls return the same panel with
            // its current field contents.
            if (panel == null) {
                AppContext2.getInstance().refreshViews();

                panel = new PanelBuilder(Orientation.Vertical, 0, null);

                // Read current settings values.
                int fold = Settings.getInt(strings[3],2);
                double maxOffset = Settings.getDouble(strings[0],48.0);
                double stepSize = Settings.getDouble(strings[2],16.0);

                // Create fields.
                this.widthField =
                    new JTextField(Double.toString(maxOffset));
                this.heightField =
                    new JTextField(Double.toString(stepSize));
                this.countField =
                    new JTextField(Integer.toString(fold));

                widthField.addActionListener(this);
                heightField.addActionListener(this);
                countField.addActionListener(this);

                // Layout fields in grid.
                GridPanel grid = panel.addGrid(
                    3, 0);
                // Row counter, so the three fields go into grid rows 0, 1 and 2.
                int x=0;
                grid.addRow(x++,
                    new JLabel(strings[1]),widthField);
                grid.addRow(x++,
                    new JLabel(strings[4]),heightField);
                grid.addRow(x++,new JLabel(strings[5]),
                    countField);

                // Add glue and set font.
                panel.addGap(10);
                FontUtil.setFontRecursive(panel,
                    -2, null, true);
            }

            return this.panel;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            // The error is logged and then rethrown, so the caller still sees the failure.
            throw e;
        }
    }

    /*
     * Apply field values to settings. This is the only place
     * where settings values are set from the GUI.
     */
    protected void applyValues() {
        // Each field is read through a clamp call with three numbers (for the fold 1, 1 and 10)
        // and the result is stored under its key. All three values are stored before fireChanged,
        // so listeners never see a partial update. Any exception is only logged.
        try {
            // Fold.
            int fold = SwingHelper.clampFieldInt(
                this.countField, 1, 1, 10);
            Settings.putInt(strings[3], fold);

            // MaxOffset.
            double maxOffset = SwingHelper.clampFieldDouble(
                this.widthField, 100.0, 32.0, 500.0);
            Settings.putDouble(strings[0], maxOffset);

            // StepSize.
            double stepSize = SwingHelper.clampFieldDouble(
                this.heightField, 8.0, 4.0, 64.0);
            Settings.putDouble(strings[2], stepSize);

            // Notify listeners.
            fireChanged(this,
                strings[6]);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String buildLabel() {
        try {
            // Fixed prefix plus a stored setting, with an empty string if that setting is missing.
            return strings[7] +
                Settings.getString(strings[8], "");
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            applyValues();
        }
        catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            applyValues();
        }
        catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    /**
     * Set the input volume and compute semblance.
     * Reads all parameters from settings (set by applyValues).
     */
    public void setInput(DataSet volume)
        throws Exception {
        try {
            // The volume is stored first, so a failure in compute still leaves it set.
            this.volume = volume;

            // Read settings -- applyValues() writes them on every change.
            int fold = Settings.getInt(strings[3],2);
            double maxOffset = Settings.getDouble(strings[0],48.0);
            double stepSize = Settings.getDouble(strings[2],16.0);
            double radiusHva = Settings.getDouble(strings[15],0.0);

            // Radius is the step size, at most half the maximum offset.
            double radius = Math.min(stepSize, maxOffset / 2.0);

            // 1. Compute semblance.
            this.computer.compute(volume, fold,
                (float)maxOffset, (float)radius);

            // 2. Set radiusHva.
            this.computer.setRadius(radiusHva);
        }
        catch (Exception e) {
            // Compute errors are not thrown. They are logged and recorded in ok and errorMessage
            // for the caller to check.
            ErrorLogger.log(e);
            this.ok = false;
            this.errorMessage = e.getMessage();
        }
        try {
            if (AppContext2.debugFlag) RenderState.instanceCount =
                                    RenderState.instanceCount + 1;
        }
        catch (Exception f) {
            throw f;
        }
    }

    public int getKind() {
        return 1;
    }

    public boolean hasVolume(int volumeIndex)
        throws Exception {
        try {
            // Only index 0 can have a volume; every other index reports none.
            if (volumeIndex != 0) {
                return false;
            }
            try {
                return this.volume != null;
            }
            catch (Exception e) {
                throw e;
            }
        }
        catch (Exception e) {
            throw e;
        }
    }

    public String getOutputName(int volumeIndex)
        throws Exception {
        try {
            // Index 0 gets its own name, and any other index gets the common fallback name.
            if (volumeIndex == 0) {
                return strings[10];
            }
        }
        catch (Exception e) {
            throw e;
        }
        return strings[9];
    }

    @Override
    public DataSet getTableAt(int i)
        throws Exception {
        try {
            // Mirrors hasVolume: index 0 returns the stored volume, possibly null, and every other
            // index returns null.
            return i == 0 ? this.volume : null;
        }
        catch (Exception e) {
            throw e;
        }
    }

}
