/*
 * Options panel and chart plugin that filters the sample rows of a data set using four threshold
 * levels and a window size stored in Settings. createPanel builds the input fields once from the
 * stored values. Pressing Enter in any field, or calling refresh, runs applySettings, which reads
 * the fields through clamp helpers, stores the results and fires a change notification. setInput
 * reads the stored values back, configures thresholds and the filter model, and then filters each
 * row's samples in place through a shared buffer. The plugin exposes a single channel that returns
 * the last input.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ThresholdSettingsPanel extends OptionsBase 
                                    implements ChartPlugin, ActionListener
{
    /**
     * Filter that takes its levels from thresholds, linked in the constructor.
     */
    protected SpectrumSmoother model = new SpectrumSmoother();

    protected ThresholdLevels thresholds = new ThresholdLevels();

    /**
     * Last data passed to setInput, returned as channel 0.
     */
    protected DataSet currentData = null;

    protected float[] buffer = null; // Reused for each row; reallocated when the sample count changes

    /**
     * Null until createPanel runs. Until then applySettings and saveSettings do nothing.
     */
    protected PanelBuilder panel;
    protected JTextField lowThresholdField;
    protected JTextField midLowThresholdField;
    protected JTextField midHighThresholdField;
    protected JTextField highThresholdField;
    protected JTextField sizeField;

    private static final String[] strings;
    
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            strings[i] = decode(encoded[i]);
        }
    }

    // XORs each character with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 39;
                    break;
                case 1:
                    chars[i] ^= 107;
                    break;
                case 2:
                    chars[i] ^= 83;
                    break;
                case 3:
                    chars[i] ^= 24;
                    break;
                default:
                    chars[i] ^= 103;
                    break;
            }
        }
        return new String(chars).intern();
    }
    
    public ThresholdSettingsPanel()
    {
        try
        {
            name = strings[16];
            description = strings[15];
            category = strings[14];
            
            model.setSource(thresholds);
            configurable = true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public String getTitle()
    {
        return strings[6];
    }

    public void refresh(Object parameter)
    {
        try
        {
            applySettings(true);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            applySettings(true);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    protected void applySettings(boolean update)
    {
        try
        {
            if (panel == null)
            {
                return;
            }

            // Each threshold read becomes the lower bound passed for the next field, chaining the
            // four levels in order.
            float lowThreshold = (float)SwingHelper.clampFieldDouble(lowThresholdField, 5.0, 0.0, 100.0);
            float midLowThreshold = (float)SwingHelper.clampFieldDouble(midLowThresholdField, 10.0, lowThreshold, 120.0);
            float midHighThreshold = (float)SwingHelper.clampFieldDouble(midHighThresholdField, 35.0, midLowThreshold, 140.0);
            float highThreshold = (float)SwingHelper.clampFieldDouble(highThresholdField, 45.0, midHighThreshold, 200.0);

            Settings.putDouble(strings[4], lowThreshold);
            Settings.putDouble(strings[3], midLowThreshold);
            Settings.putDouble(strings[1], midHighThreshold);
            Settings.putDouble(strings[0], highThreshold);

            // Window size is read with default 21 and bounds 11 and 121.
            int windowSize = SwingHelper.clampFieldInt(sizeField, 21, 11, 121);
            Settings.putInt(strings[5], windowSize);
            
            // saveSettings passes false, so values are stored without firing a change
            // notification.
            if (update)
            {
                fireChanged(this, strings[2]);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void saveSettings()
    {
        try
        {
            if (panel == null)
            {
                return;
            }

            // Stores the field values without notifying listeners.
            applySettings(false);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean isConfigurable()
    {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception
    {
        try
        {
            // The panel is built only once. Later calls return the same panel, so the fields keep
            // any text the user has edited.
            if (panel == null)
            {
                panel = new PanelBuilder(Orientation.Vertical, 0, null);
                GridPanel grid = panel.addGrid(3, 0);

                // The defaults here match those used by applySettings and setInput, so every path
                // starts from the same values.
                int windowSize = Settings.getInt(strings[5], 21);
                
                float lowThreshold = (float)Settings.getDouble(strings[4], 5.0);
                float midLowThreshold = (float)Settings.getDouble(strings[3], 10.0);
                float midHighThreshold = (float)Settings.getDouble(strings[1], 35.0);
                float highThreshold = (float)Settings.getDouble(strings[0], 45.0);
                
                sizeField = new JTextField(Integer.toString(windowSize));
                lowThresholdField = new JTextField(Float.toString(lowThreshold));
                midLowThresholdField = new JTextField(Float.toString(midLowThreshold));
                midHighThresholdField = new JTextField(Float.toString(midHighThreshold));
                highThresholdField = new JTextField(Float.toString(highThreshold));
                
                // Enter in any field calls actionPerformed, which applies and broadcasts the
                // settings.
                sizeField.addActionListener(this);
                lowThresholdField.addActionListener(this);
                midLowThresholdField.addActionListener(this);
                midHighThresholdField.addActionListener(this);
                highThresholdField.addActionListener(this);
                
                grid.addRow(0, new JLabel(strings[11]), sizeField);
                grid.addRow(1, new JLabel(strings[10]), lowThresholdField);
                grid.addRow(2, new JLabel(strings[9]), midLowThresholdField);
                grid.addRow(3, new JLabel(strings[12]), midHighThresholdField);
                grid.addRow(4, new JLabel(strings[13]), highThresholdField);

                panel.addGap(10);
            }

            return panel;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    public void setInput(DataSet data) throws Exception
    {
        try
        {
            currentData = data;

            // Update model
            int windowSize = Settings.getInt(strings[5], 21);

            float lowThreshold = (float)Settings.getDouble(strings[4], 5.0);
            float midLowThreshold = (float)Settings.getDouble(strings[3], 10.0);
            float midHighThreshold = (float)Settings.getDouble(strings[1], 35.0);
            float highThreshold = (float)Settings.getDouble(strings[0], 45.0);

            thresholds.setLevels(lowThreshold, midLowThreshold, midHighThreshold, highThreshold);

            model.setWindowSize(windowSize);

            int len = data.getRowCount();
            for (int i = 0; i < len; i++)
            {
                DataRow row = data.getRow(i);
                // Rows without samples are left unchanged.
                if (!row.hasSamples())
                {
                    continue;
                }

                Samples samples = row.getSamples();
                try
                {
                if (buffer == null)
                {
                    buffer = new float[samples.getSampleCount()];
                }
                }
                catch (Exception ex)
                {
                    throw ex;
                }
                
                try
                {
                // Example: a row of 512 samples followed by one of 1024 reallocates the buffer to
                // 1024. Later rows of 1024 samples reuse it.
                if (buffer.length != samples.getSampleCount())
                {
                    // In case it's different
                    buffer = new float[samples.getSampleCount()];
                }
                }
                catch (Exception ex)
                {
                    throw ex;
                }

                // Copy, filter in place and write back. The input data set's samples are
                // overwritten, so currentData holds the filtered values.
                samples.copyTo(buffer);

                // The ratio is set per row from that row's sample interval before filtering.
                model.setRatio((float) samples.getSampleInterval());
                model.applyFilter(buffer, buffer.length);

                samples.setSamples(buffer, buffer.length);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            // Failure is reported through ok and errorMessage instead of being rethrown. Rows
            // already processed stay filtered.
            ok = false;
            errorMessage = ex.getMessage();
        }
    }

    public int getChannelCount()
    {
        return 1;
    }

    public boolean hasData(int index) throws Exception
    {
        try
        {
            if (index == 0)
            {
                // Only channel 0 exists, and it has data once setInput has been called.
                return (currentData != null);
            }
            else
            {
                return false;
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }

    public String getLabel(int index) throws Exception
    {
        try
        {
            if (index == 0)
            {
                return strings[7];
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }

        // Any index other than 0 gets this fallback label.
        return strings[8];
    }

    @Override
    public DataSet getTableAt(int index) throws Exception
    {
        try
        {
            if (index == 0)
            {
                return currentData;
            }

            return null;
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }

}
