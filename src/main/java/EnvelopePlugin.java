/*
 * Scales each row's sample series in a data set by an envelope ratio, then exposes that data set
 * as the single chart series at index 0. createPanel builds the settings panel once, with a slider
 * for a window length and a text field for an exponent count. apply copies both into Settings and,
 * when asked, fires a change notice. setInput reads the values back from Settings rather than from
 * the widgets, so panel edits reach processing only after apply or saveSettings has run.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EnvelopePlugin extends OptionsBase implements ChartPlugin, ActionListener {

  /**
   * Null until createPanel runs; apply and saveSettings return early while it is null because
   * slider and countField are created in the same block.
   */
  protected PanelBuilder panel;
  protected NumberSlider slider;
  protected JTextField countField;

  public EnvelopePlugin() {
    try {
      name = strings[3];
      category = strings[5];
      description = strings[4];
      configurable = true;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public String getTitle() {
    return strings[6];
  }

  public void refresh(Object sender) {
    try {
      apply(true);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Only an action from the count field stores the values; events from other sources are
      // ignored.
      if (e.getSource() == countField) {
        apply(true);
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }

  }

  protected void apply(boolean notify) {

    try {
      if (panel == null) return;

      // Reads the count through SwingHelper.clampFieldInt with 2, 1 and 20; the 2 matches the
      // default used when setInput reads the count from Settings.
      int count = SwingHelper.clampFieldInt(countField, 2, 1, 20);
      try {
        Settings.putInt(strings[2], count);
        Settings.putDouble(strings[0], slider.getValue());
        if (notify) {
          fireChanged(this, strings[1]);
        }
      } catch (Exception ex) {
        throw ex;
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void saveSettings() {
    try {
      if (panel == null) {
        return;
      }
      // Stores the values with notify false, so saving fires no change notice.
      apply(false);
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
      // The panel is built on the first call only; later calls return the same instance with the
      // widgets it already holds.
      if (panel == null) {
        panel = new PanelBuilder(Orientation.Vertical, 0, null);
        double dk = Settings.getDouble(strings[0], 50.0);
        slider = new NumberSlider(this, null, strings[9], 0, dk, 1.0, 500.0);
        slider.setEditable(false);
        FontUtil.setFontRecursive(slider, -1, null, true);

        panel.addComponent(slider, 0);

        GridPanel grid = panel.addGrid(3, 0);

        int i = Settings.getInt(strings[2], 2);
        countField = new JTextField(Integer.toString(i));
        countField.addActionListener(this);

        grid.addRow(1, new JLabel(strings[10]), countField);

        panel.addGap(10);
      }
      return panel;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  /**
   * Data set from the last setInput call; its rows' samples are overwritten with the processed
   * values, and it is what getTableAt returns for series 0.
   */
  protected DataSet sourceData = null;
  /**
   * Work buffers shared across rows and calls; they are reallocated only when a row's sample count
   * differs from their length.
   */
  protected float[] samples = null;
  protected float[] magnitudes = null;

  public void setInput(DataSet source) throws Exception {

    int ckState = FloatSeriesSource.instanceCount;
    do {
      try {
        sourceData = source;
        int count = Settings.getInt(strings[2], 2);
        double r = Settings.getDouble(strings[0], 50.0);
        for (int i = 0; i < source.getRowCount(); i++) {
          DataRow row = source.getRow(i);
          if (row.hasSamples()) {
            Samples samples = row.getSamples();
            if (this.samples == null) this.samples = new float[samples.getSampleCount()];
            if (this.samples.length != samples.getSampleCount()) this.samples = new float[samples.getSampleCount()];
            if (magnitudes == null) magnitudes = new float[samples.getSampleCount()];
            if (magnitudes.length != samples.getSampleCount()) magnitudes = new float[samples.getSampleCount()];
            samples.copyTo(this.samples);

            // Window length in samples: r 50.0 with a sample interval of 10.0 gives 5; anything
            // below 2 is raised to 2.
            int avgCount = (int) (r / samples.getSampleInterval());
            avgCount = Math.max(2, avgCount);
            // With avgCount 5 and 100 samples, magnitudes 0..9 become 0 and the rest hold absolute
            // sample values; the cap keeps short series in bounds.
            int left = Math.min(2 * avgCount, this.samples.length);

            for (int k = 0; k < left; k++) {
              magnitudes[k] = 0;
              if (ckState != 0) break;
            }
            for (int k = left; k < this.samples.length; k++) {
              magnitudes[k] = Math.abs(this.samples[k]);
              if (ckState != 0) break;
            }

            double sum = 0.0;
            // Starts at a tiny positive value so sum/envelope is 0, not NaN, while all magnitudes
            // so far are zero.
            double envelope = 1e-40;
            for (int k = 0; k < avgCount && k < this.samples.length; k++) {
              sum += magnitudes[k];
              envelope += magnitudes[k];
              if (ckState != 0) break;
            }

            // sum covers the last avgCount magnitudes while envelope keeps growing over every
            // sample seen. With count 2, a sum/envelope of 0.5 gives ratio 0.25 and 0.4 gives
            // 0.16, raised to 0.2. Samples before index avgCount keep their values.
            for (int k = avgCount; k < this.samples.length; k++) {
              // moving average;
              sum -= magnitudes[k - avgCount];
              sum += magnitudes[k];
              envelope += magnitudes[k];
              // calculate envelope value
              double ratio = Math.pow(sum / envelope, count);
              ratio = Math.max(ratio, 0.2); // Minimum 0.2
              this.samples[k] *= (float) ratio;
              if (ckState != 0) break;
            }
            samples.setSamples(this.samples, this.samples.length);
          }
          if (ckState != 0) break;
        }
      } catch (Exception ex) {
        ErrorLogger.log(ex);
        // Failures are logged and recorded in ok and errorMessage; rows processed before the
        // failure keep their new samples.
        ok = false;
        errorMessage = ex.getMessage();
      }
      break;
    } while (true);
  }

  public int getDimension() {
    return 1;
  }

  public boolean hasData(int seriesIndex) throws Exception {
    try {
      switch (seriesIndex) {
      case 0:
        return sourceData != null;
      }
    } catch (Exception ex) {
      throw ex;
    }
    return false;
  }


  public String getLabel(int seriesIndex) throws Exception {
    try {
      switch (seriesIndex) {
      case 0:
        return strings[8];
      }
    } catch (Exception ex) {
      throw ex;
    }
    return strings[7];
  }

  @Override
  public DataSet getTableAt(int seriesIndex) throws Exception {
    try {
      switch (seriesIndex) {
      case 0:
        return sourceData;
      }
    } catch (Exception ex) {
      throw ex;
    }
    return null;
  }
  private static final String[] strings;
  static {
    // Fills an 11-entry table: each character is XORed with a key picked by its position modulo 5,
    // and the ch switch walks sp from 0 to 10, leaving the loop after index 10.
    String[] ss = new String[11];
    int sp = 0;
    String string = "";
    int ch = -1;
    loop:
    do {
      char[] cc = string.toCharArray();
      int n = cc.length;
      int i = 0;
      while (i < n) {
        switch (i % 5) {
        case 0:
          cc[i] = (char) (cc[i] ^ '>');
          break;
        case 1:
          cc[i] = (char) (cc[i] ^ 'Z');
          break;
        case 2:
          cc[i] = (char) (cc[i] ^ '\026');
          break;
        case 3:
          cc[i] = (char) (cc[i] ^ '=');
          break;
        default:
          cc[i] = (char) (cc[i] ^ 'h');
          break;
        }
        i++;
      }
      ss[sp] = new String(cc).intern();
      switch (ch) {
      case 0:
        string = "";
        sp = 2;
        ch = 1;
        break;
      case 1:
        string = "";
        sp = 3;
        ch = 2;
        break;
      case 2:
        string = "";
        sp = 4;
        ch = 3;
        break;
      case 3:
        string = "";
        sp = 5;
        ch = 4;
        break;
      case 4:
        string = "";
        sp = 6;
        ch = 5;
        break;
      case 5:
        string = "";
        sp = 7;
        ch = 6;
        break;
      case 6:
        string = "";
        sp = 8;
        ch = 7;
        break;
      case 7:
        string = "";
        sp = 9;
        ch = 8;
        break;
      case 8:
        string = "";
        sp = 10;
        ch = 9;
        break;
      case 9:
        break loop;
      default:
        string = "";
        sp = 1;
        ch = 0;
        break;
      }
    } while (true);
    strings = ss;
  }
}
