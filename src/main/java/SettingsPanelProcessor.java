import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SettingsPanelProcessor extends OptionsBase implements ChartPlugin, ActionListener
    {
    protected SmoothingFilter filter = new SmoothingFilter();
    protected DataSet traces = null;
    protected float[] buffer = null;

    protected PanelBuilder panel;

    protected NumberSlider slider;
    protected JCheckBox startCheck;
    protected JTextField startField;
    protected JCheckBox endCheck;
    protected JTextField rangeField;

    protected Drawer drawer = new Drawer();

    public SettingsPanelProcessor() {
        try {
            name = STRINGS[20];
            category = STRINGS[22];
            description = STRINGS[21];
            configurable = true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public String getTitle()
        {
        return STRINGS[14];
        }

    protected void applySettings(boolean refresh)
        {
        try
            {
            Settings.putDouble(STRINGS[4], slider.getValue());

            double offset = SwingHelper.clampFieldDouble(startField, 10.0,
                    0.01, 100.0);
            Settings.putDouble(STRINGS[9], offset);

            boolean b = startCheck.isSelected();
            Settings.setBoolean(STRINGS[2], b);

            boolean b2 = endCheck.isSelected();
            Settings.setBoolean(STRINGS[11], b2);

            double range = SwingHelper.clampFieldDouble(rangeField, 100.0,
                    10.0, 3000.0);

            Settings.putDouble(STRINGS[3], range);

            if (refresh)
                fireChanged(this, STRINGS[19]);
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
            boolean refresh = true;
            applySettings(refresh);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            }
        }

    public void refresh(Object source)
        {
        try
            {
            boolean refresh = true;
            applySettings(refresh);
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
                return;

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
            if (panel == null)
                {
                panel = new PanelBuilder(Orientation.Vertical, 0, null);

                double sliderValue = Settings.getDouble(STRINGS[4],
                        100.0);

                slider = new NumberSlider(this, null, STRINGS[8], 0,
                        sliderValue, 12.0, 2000.0);
                slider.setLogScale(false);
                FontUtil.setFontRecursive(slider, 0xFFFFFFFF, null,
                        true);
                panel.add(slider, 0);

                PanelBuilder startPanel = panel.addPanel(0,
                        STRINGS[6], 0);

                boolean startChecked = Settings.getBoolean(STRINGS[2],
                        true);

                startCheck = new JCheckBox(STRINGS[7]);
                startCheck.setSelected(startChecked);
                startCheck.addActionListener(this);
                startPanel.addComponent(startCheck, 0);

                double startOffset = Settings.getDouble(STRINGS[9],
                        20.0);

                startField = startPanel.addTextField(STRINGS[10],
                        Double.toString(startOffset), this);

                PanelBuilder endPanel = panel.addPanel(0, STRINGS[12], 0);

                boolean endChecked = Settings.getBoolean(STRINGS[11],
                        true);

                endCheck = new JCheckBox(STRINGS[5]);
                endCheck.setSelected(endChecked);
                endCheck.addActionListener(this);
                endPanel.addComponent(endCheck, 0);

                double range = Settings.getDouble(STRINGS[3], 150.0);

                rangeField = endPanel.addTextField(STRINGS[13],
                        Double.toString(range), this);
                rangeField.addActionListener(this);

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

    public void setSliderValue(double value)
        {
        try
            {
            Settings.putDouble(STRINGS[4], value);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            }
        }

    public void setStartValue(double value)
        {
        try
            {
            Settings.putDouble(STRINGS[9], value);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            }
        }

    public void setStartEnabled(boolean enabled)
        {
        try
            {
            Settings.setBoolean(STRINGS[2], enabled);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            }
        }

    public void setEndEnabled(boolean enabled)
        {
        try
            {
            Settings.setBoolean(STRINGS[11], enabled);
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            }
        }

    public void setInput(DataSet input) throws Exception
        {
        boolean b = debugFlag;

        try
            {
            traces = input;

            double sliderValue = Settings.getDouble(
                    STRINGS[4], 100.0);
            double startOffset = Settings.getDouble(
                    STRINGS[9], 10.0);
            boolean startChecked = Settings.getBoolean(
                    STRINGS[2], true);

            if (Math.abs(sliderValue) < 4.0)
                {
                ok = false;
                errorMessage = STRINGS[16];
                return;
                }

            int c = input.getSchema().addColumn(
                    STRINGS[15], STRINGS[18],
                    DataType.Double);

            for (int y = 0; y < input.getRowCount(); y++)
                {
                DataRow row = input.getRow(y);

                if ((row.hasSamples() == false))
                    {
                    if (b)
                        break;
                    continue;
                    }

                Samples samples = row.getSamples();

                if (buffer == null)
                    buffer = new float[samples.getSampleCount()];

                if (buffer.length != samples.getSampleCount())
                    buffer = new float[samples.getSampleCount()];

                samples.copyTo(buffer);

                double halfLife = sliderValue;
                double samplePeriod = samples.getSampleInterval();
                int halfLifeSamples = (int)(halfLife / samplePeriod);

                float result = filter.apply(buffer,
                        halfLifeSamples);

                float amount = result * 100.0f;

                row.getValues().setDouble(c, amount);
                row.levelFlag = false;

                if (startChecked)
                    {
                    if (amount > startOffset)
                        row.levelFlag = true;
                    }
                if (b)
                    break;
                }

            double verticalRange = Settings.getDouble(
                    STRINGS[3], 150.0);

            boolean endChecked = Settings.getBoolean(
                    STRINGS[11], true);

            drawer.mark(input, endChecked, verticalRange);

            if (input.getSchema().hasColumn(
                    STRINGS[15], STRINGS[17]))
                {
                int setIndex = input.getSchema().indexOf(
                        STRINGS[15], STRINGS[17]);

                for (int y = 0; y < input.getRowCount(); y++)
                    {
                    DataRow row = input.getRow(y);

                    boolean set = row.getValues().getBoolean(
                            setIndex);

                    if (startChecked)
                        set = set || row.levelFlag;

                    if (endChecked)
                        set = set || row.rangeFlag;

                    row.getValues().setBoolean(setIndex, set);
                    if (b)
                        break;
                    }
                }
            }
        catch (Exception ex)
            {
            ErrorLogger.log(ex);
            ok = false;
            errorMessage = ex.getMessage();
            }
        }

    public int getOutputCount()
        {
        return 1;
        }

    public boolean hasOutput(int index) throws Exception
        {
        if (index != 0)
            return false;

        return traces != null;
        }

    public String getOutputName(int index) throws Exception
        {
        if (index == 0)
            return STRINGS[0];
        return STRINGS[1];
        }

    @Override
    public DataSet getTableAt(int index) throws Exception
        {
        if (index == 0)
            return traces;
        return null;
        }

    public static boolean debugFlag = false;
    private static final String[] STRINGS;
    static
        {
        String[] strArray = new String[23];
        String[] s = strArray;
        int i = 0;
        String str = "";
        int n = -1;
        decode:
        while (true)
            {
            int n2 = n;
            char[] cArray = str.toCharArray();
            int n3 = cArray.length;
            int n4 = 0;
            // each character is XOR-ed with a five-value repeating key
            while (n4 < n3)
                {
                char c3;
                switch (n4 % 5)
                    {
                    case 0:
                        {
                        c3 = 'D';
                        break;
                        }
                    case 1:
                        {
                        c3 = '{';
                        break;
                        }
                    case 2:
                        {
                        c3 = '\u0019';
                        break;
                        }
                    case 3:
                        {
                        c3 = 'y';
                        break;
                        }
                    default:
                        {
                        c3 = '\u000f';
                        break;
                        }
                    }
                cArray[n4] = (char)(cArray[n4] ^ c3);
                ++n4;
                }
            
            String string = new String(cArray).intern();
            switch (n2)
                {
                case 0:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 2;
                    str = "";
                    n = 1;
                    break;
                    }
                case 1:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 3;
                    str = "";
                    n = 2;
                    break;
                    }
                case 2:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 4;
                    str = "";
                    n = 3;
                    break;
                    }
                case 3:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 5;
                    str = "";
                    n = 4;
                    break;
                    }
                case 4:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 6;
                    str = "";
                    n = 5;
                    break;
                    }
                case 5:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 7;
                    str = "";
                    n = 6;
                    break;
                    }
                case 6:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 8;
                    str = "";
                    n = 7;
                    break;
                    }
                case 7:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 9;
                    str = "";
                    n = 8;
                    break;
                    }
                case 8:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 10;
                    str = "";
                    n = 9;
                    break;
                    }
                case 9:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 11;
                    str = "";
                    n = 10;
                    break;
                    }
                case 10:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 12;
                    str = "";
                    n = 11;
                    break;
                    }
                case 11:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 13;
                    str = "";
                    n = 12;
                    break;
                    }
                case 12:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 14;
                    str = "";
                    n = 13;
                    break;
                    }
                case 13:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 15;
                    str = "";
                    n = 14;
                    break;
                    }
                case 14:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 16;
                    str = "";
                    n = 15;
                    break;
                    }
                case 15:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 17;
                    str = "";
                    n = 16;
                    break;
                    }
                case 16:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 18;
                    str = "";
                    n = 17;
                    break;
                    }
                case 17:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 19;
                    str = "";
                    n = 18;
                    break;
                    }
                case 18:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 20;
                    str = "";
                    n = 19;
                    break;
                    }
                case 19:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 21;
                    str = "";
                    n = 20;
                    break;
                    }
                case 20:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 22;
                    str = "";
                    n = 21;
                    break;
                    }
                case 21:
                    {
                    s[i] = string;
                    break decode;
                    }
                default:
                    {
                    s[i] = string;
                    s = strArray;
                    i = 1;
                    str = "";
                    n = 0;
                    break;
                    }
                }
            }
        STRINGS = strArray;
        }
    }
