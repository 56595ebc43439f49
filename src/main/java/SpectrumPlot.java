/*
 * Reduces each row of a DataSet to two per-index series, power and amplitude, and provides the
 * panel that sets the bounds used to do so. createPanel builds a cached panel of six numeric
 * fields filled from Settings. Pressing Enter in a field, refresh and saveSettings all run
 * applyParameters, which writes the field values back to the same Settings keys and fires a change
 * event. setInput reads those keys and runs SpectrumAnalyzer over each row's samples. It reduces
 * each spectrum through plotSpectrum to the shared plotter's peak and area, then adds both results
 * to the row. The static busy flag, shared by all instances, cuts these loops short.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Plug-in that computes spectra of the channels of a data set.
 */
public class SpectrumPlot  extends OptionsBase implements ChartPlugin,ActionListener
{
  /**
   * Analyzer reused for every row in setInput: data is set, compute runs, then the window is set
   * before getSpectra is read.
   */
  protected SpectrumAnalyzer model = new SpectrumAnalyzer();
  
  /**
   * Data set last passed to setInput; it stays null until then, and hasData and getTableAt report
   * it for index 0 only.
   */
  protected DataSet data = null;
  
  /**
   * Sample buffer reused across rows through ensureLength, replaced only when a row's sample count
   * (raised to at least 10) differs from its length.
   */
  protected float[] values = null;
  
  /**
   * Built once by createPanel together with the six input fields and null until then, which
   * saveSettings uses to tell whether the fields exist.
   */
  protected PanelBuilder panel;
  
  /**
   * Input field for the width
   */
  protected JTextField widthField;

  /**
   * Input field for the height
   */
  protected JTextField heightField;
  
  /**
   * Input field for the lower x bound
   */
  protected JTextField xMinField;
  
  /**
   * Input field for the upper x bound
   */
  protected JTextField xMaxField;

  /**
   * Input field for the lower y bound
   */
  protected JTextField yMinField;
  
  /**
   * Input field for the upper y bound
   */
  protected JTextField yMaxField;
    
  /**
   * Shared by every plotSpectrum call; setInput reads its peak and area right after each call,
   * before the next call clears it.
   */
  protected Plotter plotter = new Plotter();

  /**
   * Static, so all instances see one value; plotSpectrum and setInput copy it at entry and stop
   * their loops early when it is true.
   */
  public  static boolean busy = false;
  
  final private static String[] strings = {
      "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", ""
      };
  
  static{


    // Each entry of strings is rewritten once at class load: every character is XORed with one of
    // five key values chosen by its index modulo 5, and the result is interned, so all later
    // lookups by index see the transformed text.
    for(String[] A : new String[][]{strings}){
      
      for(int i=0;i<A.length;i++){
        
        char[] e = A[i].toCharArray();
        
        for(int t=0;t<e.length;t++)
        
        e[t] ^= (t%5) == 0 ? 0x7a: (t%5) ==1? 1 :(t%5) ==2? 0x72:(t%5)== 3 ?0x7f: 0x12;
        
        A[i]=new String(e).intern();
    }}}

  public SpectrumPlot()
  {
    
    try
    {
      // Name, description and category are inherited fields filled from the strings table; a
      // failure is only logged.
      name = strings[13];
      description = strings[12];
      category = strings[11];
      configurable = true;
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
    }
  }
  
  @Override
  public String getTitle()
  {
    return strings[23];
  }

  /**
   * refresh, actionPerformed and saveSettings all end in applyParameters, so whichever source
   * triggers it, the fields are read, stored and announced the same way.
   */
  public void refresh(Object sender)
  {
    try
    {
      applyParameters();
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent sender)
  {
    try
    {
      
      applyParameters();
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
    }
  }
  
  /**
   * Reads the input fields, stores the values in the settings and notifies listeners.
   */
  protected void applyParameters()
  {
    try
    {
      // Each field goes through SwingHelper.clampFieldDouble with a fallback and a lower and upper
      // limit; the upper x and y bounds take the lower bound just read plus one as their lower
      // limit, so with minX 35 the upper x limit starts at 36.
      float minX = (float) SwingHelper.clampFieldDouble(xMinField, 35, 0, 120);
      float maxX = (float) SwingHelper.clampFieldDouble(xMaxField, 80, minX + 1, 240);
      float minY = (float) SwingHelper.clampFieldDouble(yMinField, 0, 0, 120);
      float maxY = (float) SwingHelper.clampFieldDouble(yMaxField, 25, minY + 1, 240);
      float width = (float) SwingHelper.clampFieldDouble(widthField, 64, 10, 1020);
      float height = (float) SwingHelper.clampFieldDouble(heightField, 12, 4, 100);
      
      // createPanel and setInput read these same keys, so values written here become the next
      // panel defaults and the bounds for the next computation.
      Settings.putDouble(strings[8], width);
      Settings.putDouble(strings[6], height);
      Settings.putDouble(strings[2], minX);
      Settings.putDouble(strings[9], maxX);
      Settings.putDouble(strings[10], minY);
      Settings.putDouble(strings[7], maxY);
      
      // Listeners are notified only after all six values are stored; an exception in any read or
      // write skips the notification and is only logged.
      fireChanged(this, strings[14]);
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
    }
  }
  
  @Override
  public void saveSettings()
  {
    try
    {
      // The input fields are created together with panel in createPanel, so before that there are
      // no fields to read and nothing is stored.
      if (panel == null)
        return;
      
      applyParameters();
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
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
    boolean busy2 = busy;
    try
    {
      
      // Only the first call builds the panel; later calls return the same instance, whose fields
      // hold whatever was last typed.
      if (panel == null)
      {
        
        panel = new PanelBuilder(Orientation.Vertical, 0, null);
        float width = (float) Settings.getDouble(strings[8], 64.0);
        float height = (float) Settings.getDouble(strings[6], 12.0);
        float minX = (float) Settings.getDouble(strings[2], 35.0);
        float maxX = (float) Settings.getDouble(strings[9], 80.0);
        float minY = (float) Settings.getDouble(strings[10], 5.0);
        float maxY = (float) Settings.getDouble(strings[7], 25.0);
        
        widthField = new JTextField(Float.toString(width));
        heightField = new JTextField(Float.toString(height));
        xMinField = new JTextField(Float.toString(minX));
        xMaxField = new JTextField(Float.toString(maxX));
        yMinField = new JTextField(Float.toString(minY));
        yMaxField = new JTextField(Float.toString(maxY));
        
        // Registering this plug-in on each field makes Enter in any of them run actionPerformed
        // and so applyParameters.
        widthField.addActionListener(this);
        heightField.addActionListener(this);
        xMinField.addActionListener(this);
        xMaxField.addActionListener(this);
        yMinField.addActionListener(this);
        yMaxField.addActionListener(this);
        
        // Three titled grids group width and height, the x bounds and the y bounds; the label from
        // strings[18] is used in both bound groups.
        GridPanel grid = panel.addGrid(3, strings[17], 0);
        grid.addRow(1, new JLabel(strings[15]), widthField);
        grid.addRow(2, new JLabel(strings[19]), heightField);
        
        grid = panel.addGrid(3, strings[16], 0);
        grid.addRow(1, new JLabel(strings[18]), xMinField);
        grid.addRow(2, new JLabel(strings[21]), xMaxField);
        
        grid = panel.addGrid(3, strings[22], 0);
        grid.addRow(3, new JLabel(strings[18]), yMinField);
        grid.addRow(4, new JLabel(strings[20]), yMaxField);
        
        panel.addGap(10);
      } 
    }
    
    catch(Exception x)
    {
      ErrorLogger.log(x);
      
      throw x;
    }
    
    // With AppContext2.debugFlag set, busy becomes the opposite of its value at entry.
    if (AppContext2.debugFlag)
      busy = !busy2;
    
    return panel;
  }
  
  protected void plotSpectrum(float[] values, float step, float refmin2, float refmax2, boolean logarithmic)
  {
    boolean busy = SpectrumPlot.busy;
    try
    {
      // Bounds become bin indices by adding 0.5 and truncating: with step 0.5, refmin2 35 gives 70
      // and refmax2 80 gives 160.
      int refmin = (int) (0.5 + refmin2 / step);
      int refmax = (int) (0.5 + refmax2 / step);
      int i0 = Math.max(0, refmin);
      // The upper index is capped at half the array length and the loop is inclusive, so a
      // 256-element spectrum with refmax 160 plots bins 70 through 128; a negative lower index is
      // raised to 0.
      int iend = Math.min(refmax, values.length / 2);

      plotter.clear();
      
      for (int i = i0; i <= iend; i++)
      {
        float value = values[i];
        
        // Math.log10 returns negative infinity for 0 and NaN for negative values, which reach the
        // plotter unchanged.
        if (logarithmic)
          value = (float) Math.log10(value);
        
        plotter.addPoint(step * i, value);
        
        // busy is the value copied at entry, so when it is set only the first bin is added.
        if (busy)
          break;
      }
      
      // finish runs even when the loop adds nothing, as when refmin is above iend.
      plotter.finish();
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
    }
  }
  
  /**
   * Returns the given array if it has the requested length (at least 10), otherwise a new one.
   */
  protected float[] ensureLength(int length, float[] data)
  {
    try
    {
      
      // Requests below 10 are raised to 10, so a 4-sample row gets a 10-element array; a reused
      // array keeps its old contents, while a new one starts at zeros.
      length = Math.max(10, length);
      
      if (data == null)
        return new float[length];
      
      if (data.length == length)
        return data;
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
      
      return new float[length];
    }
    
    return new float[length];
  }
  
  public void setInput(DataSet x) throws Exception
  {
    boolean busy = SpectrumPlot.busy;
    try
    {
    
      data = x;
      
      // The returned value is not used.
      Settings.getInt(strings[4], 21);

      float minX = (float) Settings.getDouble(strings[2], 35.0);
      float maxX = (float) Settings.getDouble(strings[9], 80.0);
      float minY = (float) Settings.getDouble(strings[10], 5.0);
      float maxY = (float) Settings.getDouble(strings[7], 25.0);
      float width = (float) Settings.getDouble(strings[8], 64.0);
      float height = (float) Settings.getDouble(strings[6], 12.0);
      
      float[] vectorPower = new float[10];
      float[] vectorAmplitude = new float[10];

      int i;
      // Rows without samples are skipped, but when busy was set at entry the loop ends at the
      // first such row.
      for (i = 0; i < x.getRowCount(); i++)
      {
        DataRow row = x.getRow(i);

        if (!row.hasSamples())
        {
          if (busy)
            break;
          continue;
        }
        
        Samples ss = row.getSamples();

        // All three buffers are sized to the row's sample count and replaced only when it differs
        // from their length, so consecutive rows of equal size reuse them.
        vectorPower = ensureLength(ss.getSampleCount(), vectorPower);
        vectorAmplitude = ensureLength(ss.getSampleCount(), vectorAmplitude);
        values = ensureLength(ss.getSampleCount(), values);
        
        ss.copyTo(values);
        
        // Data is set first, then compute runs, then the window is set from the stored width and
        // height, and only after that are the spectra fetched.
        model.setData(values, ss.getSampleInterval(), ss.getStartTime());
        model.compute();
        model.setWindow(width, height, true);
        
        float[][] spectra = model.getSpectra();

        // For each index up to the sample count, a spectrum is reduced over the stored x bounds on
        // a linear scale; the plotter's peak becomes the amplitude entry and its area the power
        // entry.
        for (int ch = 0; ch < ss.getSampleCount(); ch++)
        {
          plotSpectrum(spectra[ch], model.getBinWidth(), minX, maxX, false);
          
          vectorAmplitude[ch] = (float) plotter.peak;
          vectorPower[ch] = (float) plotter.area;

          if (busy)
          {
            // With busy set, AppContext2.debugFlag is flipped and the channel loop ends after its
            // first pass, leaving later entries at their earlier values.
            AppContext2.debugFlag = !AppContext2.debugFlag;
            break;
          }
        }
        
        float start = (float) ss.getStartTime();
        float step = (float) ss.getSampleInterval();
        // Both result series are attached to the row with the samples' start time and interval as
        // their start and step.
        row.addSeries(strings[5], vectorPower, start, step);
        row.addSeries(strings[3], vectorAmplitude, start, step);

        if (busy)
          break;
      }
    }
    catch(Exception ex)
    {
      ErrorLogger.log(ex);
      // ok and errorMessage are inherited fields; a failure stops all remaining rows and keeps the
      // exception message for the caller.
      ok = false;
      errorMessage = ex.getMessage();
    }
  }

  public int getPlotCount()
  {
    return 1;
  }

  /**
   * Only index 0 can have data, matching the single plot from getPlotCount; any other index
   * returns false.
   */
  public boolean hasData(int index) throws Exception
  {
    try
    {
      if (index == 0)
        return data != null;
    }
    catch(Exception x)
    {
      throw x;
    }
    
    return false;
  }
  
  public String getLabel(int index) throws Exception
  {
    try
    {
      // Index 0 gets its label from strings[1]; every other index gets strings[0].
      if (index == 0)
        return strings[1];
    }
    catch(Exception x)
    {
      throw x;
    }
    
    return strings[0];
  }
  
  /**
   * Returns the data set for the given index.
   */
  @Override
  public DataSet getTableAt(int index) throws Exception
  {
    try
    {
      
      // Index 0 returns the data set from setInput, null until setInput runs; other indexes return
      // null.
      if (index == 0)
        return data;
      
      return null;
    }
    catch(Exception x)
    {
      throw x;
    }
  }   
}
