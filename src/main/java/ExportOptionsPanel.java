/*
 * Keeps four boolean export flags in settings, lets the user edit them through a lazily built
 * panel of checkboxes, and applies them when a data set arrives. createPanel builds the panel once
 * and seeds each box from settings, defaulting to true. Clicking any box runs actionPerformed,
 * which writes all four states back through saveSettings and then fires a change notice. setInput
 * stores the data set so that hasData, getLabel and getTableAt can expose it as the single table
 * at index 0. When export is enabled in AppContext, setInput also passes the set with the four
 * stored flags to the ExportManager, and all visible text and setting keys come from the static
 * strings table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ExportOptionsPanel extends OptionsBase implements ChartPlugin, ActionListener
{
    /**
     * Last data set given to setInput; it is assigned before any check, so it stays set even when
     * export is disabled or fails, and getTableAt can still return it.
     */
    protected DataSet currentData = null;
    protected float[] weights = null;

    /**
     * Created on the first createPanel call; null until then, which saveSettings uses to tell that
     * the checkboxes do not exist yet.
     */
    protected PanelBuilder optionsPanel;

    protected JCheckBox shadowBox;
    protected JCheckBox borderBox;
    protected JCheckBox gridBox;
    protected JCheckBox labelBox;

    public ExportOptionsPanel()
    {
        try
        {
            // Identity fields are read from the static table, which is already filled because
            // class initialization finishes before any constructor runs.
            this.name = strings[3];
            this.description = strings[4];
            this.category = strings[2];

            this.configurable = true;
            this.enabled = true;
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    @Override
    public String getTitle()
    {
        return strings[9];
    }

    public void refresh(Object source)
    {
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {        
        try
        {
            // Saving all four boxes on any click keeps the stored flags matching the panel, so the
            // change notice is sent only after settings are current.
            saveSettings();
            fireChanged(this, strings[16]);
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    @Override
    public void saveSettings()
    {
        try
        {
            // Before createPanel the four box fields are null and reading them would throw, so
            // returning here leaves the existing settings untouched.
            if (this.optionsPanel == null) return;

            // Each box maps to one fixed key (shadow to entry 6, grid 5, border 8, labels 7), the
            // same keys that createPanel and setInput read.
            settings.setBoolean(strings[6], this.shadowBox.isSelected());
            settings.setBoolean(strings[5], this.gridBox.isSelected());
            settings.setBoolean(strings[8], this.borderBox.isSelected());
            settings.setBoolean(strings[7], this.labelBox.isSelected());
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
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
            // Built only once; later calls return the same panel, so the boxes keep their current
            // state instead of being reset from settings.
            if (this.optionsPanel == null)
            {
                this.optionsPanel  = new PanelBuilder(Orientation.Vertical, 0, null);

                String prompt = strings[12];
    
                JLabel l = new JLabel(prompt);
                this.optionsPanel.addComponent(l, 0);
                this.optionsPanel.addGap(15);
    
                prompt = strings[11];
                l = new JLabel(prompt);
                this.optionsPanel.addComponent(l, 0);
                this.optionsPanel.addGap(15);    
    
                // A key that was never saved reads as true, so every box starts checked on first
                // use.
                boolean border = this.settings.getBoolean(strings[8], true);
                boolean grid = this.settings.getBoolean(strings[5], true);
                boolean shadow = this.settings.getBoolean(strings[6], true);
                boolean labels = this.settings.getBoolean(strings[7], true);
    
                this.shadowBox = new JCheckBox(strings[15]);
                this.borderBox = new JCheckBox(strings[14]);
                this.gridBox = new JCheckBox(strings[13]);
                this.labelBox = new JCheckBox(strings[10]);
                
                this.shadowBox.setSelected(shadow);
                this.borderBox.setSelected(border);
                this.labelBox.setSelected(labels);
                this.gridBox.setSelected(grid);

                this.optionsPanel.addComponent(this.shadowBox, 0);
                this.optionsPanel.addComponent(this.borderBox, 0);
                this.optionsPanel.addComponent(this.gridBox, 0);
                this.optionsPanel.addComponent(this.labelBox, 0);
    
                this.shadowBox.addActionListener(this);
                this.borderBox.addActionListener(this);
                this.labelBox.addActionListener(this);
                this.gridBox.addActionListener(this);
                
                this.optionsPanel.addGap(10);
            }
    
            return this.optionsPanel;
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
            throw error;
        }
    }

    public void setInput(DataSet data) throws Exception
    {
        try
        {
            this.currentData = data;

            // With export disabled nothing is written and the flags are not read.
            if (!AppContext.getInstance().isExportEnabled()) return;

            // Flags come from settings rather than from the checkboxes, so export works even if
            // the panel was never created; the defaults of true match createPanel.
            boolean border = this.settings.getBoolean(strings[8], true);
            boolean shadow = this.settings.getBoolean(strings[6], true);
            boolean labels = this.settings.getBoolean(strings[7], true);
            boolean grid = this.settings.getBoolean(strings[5], true);

            ExportManager manager = AppContext.getInstance().getExportManager();
            manager.export(data, border, shadow, labels, grid);
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);

            // Failures are recorded in ok and errorMessage instead of being thrown, so the caller
            // of setInput sees no exception.
            ok = false;
            errorMessage = error.getMessage();
        }
    }

    public int getKind()
    {
        return 1;
    }

    public boolean hasData(int index) throws Exception
    {
        try
        {
            // Only index 0 exists, and it has data once setInput has received a non-null set.
            if (index != 0) return false;

            return (this.currentData != null);
        }
        catch (Exception error)
        {
            throw error;
        }
    }

    public String getLabel(int index) throws Exception
    {
        try
        {
            // Index 0 gets entry 0; every other index, including negative ones, gets entry 1.
            if (index == 0)
            {
                return strings[0];
            }

            return strings[1];
        }
        catch (Exception error)
        {
            throw error;
        }
    }

    @Override
    public DataSet getTableAt(int index) throws Exception
    {
        try
        {
            // Any index other than 0 yields null, matching hasData.
            if (index != 0) return null;
            return this.currentData;
        }
        catch (Exception error)
        {
            throw error;
        }
    }

    private static final String[] strings;

    // Decodes the class's string table
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];

        // Each entry is decoded character by character: the key is picked from five values by
        // position modulo 5, so the character at position 7 uses the key for remainder 2, which is
        // 35, and is XORed with it.
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();

            for (int c = 0; c < chars.length; c++)
            {
                int key;
                switch (c % 5)
                {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 54;
                        break;
                    default:
                        key = 48;
                        break;
                }
                chars[c] = (char)(chars[c] ^ key);
            }

            // Interning makes equal decoded entries share one String instance.
            strings[n] = new String(chars).intern();
        }
    }
}
