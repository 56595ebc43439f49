/*
 * Chart plugin that raises its input samples to the power gamma while keeping each sample's sign,
 * and exposes the adjusted data as its single table. Gamma is stored in Settings under one key.
 * The slider panel reads it when built, saveSettings and setGamma write it, and setInput reads it
 * on each call, so a change takes effect on the next input. refresh saves the slider value first
 * and then notifies listeners.
 */
import javax.swing.JComponent;

/**
 * Adjust gamma of the input source.
 */
public class GammaAdjustment extends OptionsBase implements ChartPlugin
{
    /**
     * Built once by createPanel and reused; it stays null until then, which makes saveSettings a
     * no-op.
     */
    protected PanelBuilder panel;
    protected NumberSlider slider;
    
    public GammaAdjustment()
    {
        try {
            name = strings[4];
            description = strings[5];
            category = strings[3];
            enabled = true;
        } catch (Exception e) {
            
            ErrorLogger.log(e);
            
        }
    }
    
    /**
     * Holds the last input, whose samples setInput changes in place; getTableAt hands back this
     * same object.
     */
    protected DataSet dataset = null;
    /**
     * Scratch copy of one row's samples, kept between rows and between calls and reallocated only
     * when the sample count changes.
     */
    protected float[] gammaBuffer = null;
    
    @Override
    public String getTitle()
    {
    	return strings[2];
    }
    
    public void setGamma(double value)
    {
        try {

            // Values below 0.1 are raised to 0.1, so zero or a negative gamma is never stored by
            // this method.
            value = Math.max(0.1, value);
            Settings.putDouble(strings[1], value);
            
        } catch (Exception e) {
            
            ErrorLogger.log(e);
            
        }
    }
    
    @Override
    public boolean isConfigurable()
    {
    	return true;
    }
    
    @Override
    public JComponent createPanel()
        throws Exception
    {
        try {

            // The panel and slider are created only on the first call; later calls return the same
            // panel.
            if (panel == null) {
                
                panel = new PanelBuilder(Orientation.Vertical, 0, null);
                
                // Starts from the stored gamma, or 1.0 when none is stored.
                double initialValue = Settings.getDouble(strings[1], 1.0);
                
                slider = new NumberSlider(this, null, strings[1], 0, initialValue, 0.1, 10.0);
                slider.setEditable(true);
                FontUtil.setFontRecursive(slider, -1, null, true);
                
                panel.add(slider, 0);
                panel.addGap(10);
                
            }
            
            return panel;
            
        } catch (Exception e) {
            
            ErrorLogger.log(e);
            throw e;
            
        }
    }
    
    public void refresh(Object sender)
    {
        try {

            // Saving first means listeners told of the change read the new gamma from Settings.
            saveSettings();
            
            fireChanged(this, strings[0]);
        
        } catch (Exception e) {
            
            ErrorLogger.log(e);
            
        }
    }
    
    @Override
    public void saveSettings()
    {
        try {

            // Before the panel exists there is no slider to read.
            if (panel == null) {
                return;
            }
            
            Settings.putDouble(strings[1], slider.getValue());
        
        } catch (Exception e) {
            
            ErrorLogger.log(e);
            
        }
    }
    
    public void setInput(DataSet source)
        throws Exception
    {
        int pass = FlowCounter.value;
        try {
            
            dataset = source;
            
            // Read once per call; a gamma of 1.0 leaves samples unchanged apart from rounding.
            double gamma = Settings.getDouble(strings[1], 1.0);
            
            for (int i = 0; i < source.getRowCount(); ++i) {
                
                DataRow row = source.getRow(i);
                
                if (row.hasSamples()) {
                    
                    Samples samples = row.getSamples();
                    
                    try {

                        // Allocated on the first row that has samples; the next check resizes it
                        // whenever a later row has a different count.
                        if (gammaBuffer == null) {
                            gammaBuffer = new float[samples.getSampleCount()];
                        }
                        
                    } catch (Exception e) {
                        throw e;
                    }
                    
                    try {

                        if (gammaBuffer.length != samples.getSampleCount()) {
                            gammaBuffer = new float[samples.getSampleCount()];
                        }
                        
                    } catch (Exception e) {
                        throw e;
                    }
                    
                    // Works on a copy, then writes the whole buffer back with setSamples.
                    samples.copyTo(gammaBuffer);
                    
                    for (int j = 0; j < gammaBuffer.length; ++j) {
                        
                        float value = gammaBuffer[j];
                        
                        if (value > 0) {
                            // exp(gamma * log v) is v to the power gamma: with gamma 2, 3 becomes
                            // 9 and 0.5 becomes 0.25.
                            value = (float)(Math.exp(gamma * Math.log(value)));
                        }
                        
                        // Negative samples use the magnitude and then restore the sign, so with
                        // gamma 2, -3 becomes -9; zero passes both tests unchanged.
                        if (value < 0) {
                            value = 0.0f - (float)(Math.exp(gamma * Math.log(0.0f - value)));
                        }
                        
                        gammaBuffer[j] = value;
                        
                        if (pass != 0) {
                            break;
                        }
                        
                    }
                    
                    samples.setSamples(gammaBuffer, gammaBuffer.length);
                    
                }
                
                if (pass != 0) {
                    break;
                }
                
            }
            
        } catch (Exception e) {
            
            // Errors are logged and recorded in ok and errorMessage rather than thrown; dataset
            // already points at the source by then.
            ErrorLogger.log(e);
            
            ok = false;
            errorMessage = e.getMessage();
            
        }
        
        if (AppContext2.flowToggle) {
            pass++;
            FlowCounter.value = pass;
        }
    }
    
    public int getChannelCount()
    {
        return 1;
    }
    
    /**
     * True only for cell 0, and only once an input has been set.
     */
    public boolean hasDataAt(int cell)
        throws Exception
    {
        return (cell == 0 && dataset != null);
    }
    
    public String getLabel(int column)
        throws Exception
    {
        if (column == 0) {
            return strings[7];
        }
        
        return strings[6];
    }
    
    @Override
    public DataSet getTableAt(int column)
        throws Exception
    {
        // Column 0 returns the input object itself, already adjusted; any other column gives null.
        if (column == 0) {
            return dataset;
        }
        
        return null;
    }
    
    private static final String[] strings;
    // Decodes the string table.
    static {
        // Fills eight slots in order: the default case fills slot 0, each case k fills slot k + 1,
        // and case 6 fills slot 7 and stops.
        String[] values = new String[8];
        String string = "";
        int l = 0;
        int i = -1;
        decode:
        while (true) {
            int j = i;
            char[] chars = string.toCharArray();
            for (int k = 0; k < chars.length; ++k) {
                char c = chars[k];
                char c2 = 0;
                switch (k % 5) {
                    case 0:
                        c2 = 62;
                        break;
                    case 1:
                        c2 = 127;
                        break;
                    case 2:
                        c2 = 117;
                        break;
                    case 3:
                        c2 = 105;
                        break;
                    default:
                        c2 = 16;
                        break;
                }
                c = (char)(c ^ c2);
                chars[k] = c;
            }
            string = new String(chars).intern();
            switch (j) {
                case 0: {
                    values[l] = string;
                    string = "";
                    l = 2;
                    i = 1;
                    break;
                }
                case 1: {
                    values[l] = string;
                    string = "";
                    l = 3;
                    i = 2;
                    break;
                }
                case 2: {
                    values[l] = string;
                    string = "";
                    l = 4;
                    i = 3;
                    break;
                }
                case 3: {
                    values[l] = string;
                    string = "";
                    l = 5;
                    i = 4;
                    break;
                }
                case 4: {
                    values[l] = string;
                    string = "";
                    l = 6;
                    i = 5;
                    break;
                }
                case 5: {
                    values[l] = string;
                    string = "";
                    l = 7;
                    i = 6;
                    break;
                }
                case 6: {
                    values[l] = string;
                    break decode;
                }
                default: {
                    values[l] = string;
                    string = "";
                    l = 1;
                    i = 0;
                }
            }
        }
        strings = values;
    }
    
}
