/*
 * Builds a horizontal control panel beside a histogram chart and reports cumulative counts for a
 * chosen bin. The constructor creates every widget first, then nests titled sub-panels (bin
 * selector, count/percent mode, info labels, apply button with title field) inside one builder
 * panel and adds the chart after them. The caller's ActionListener receives events from both mode
 * radios and the apply button. showBin resets the four labels through clearLabels, reads the
 * chart's data values, splits them at the index and writes counts and a percentage. All fixed
 * texts come from the static strings table, filled once when the class loads.
 */
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class HistogramPanel extends PanelBuilder { 
 
  public HistogramChart histogramModel;
  public SelectorBox binPanel; 
  public JComboBox<String> binCombo; 
   
  public ButtonGroup modeGroup; 
  public JRadioButton percentButton; 
  public JRadioButton countButton; 
   
  public JButton applyButton; 
  public JTextField titleField; 
   
  public JLabel binLabel; 
  public JLabel lowerCountLabel; 
  public JLabel upperCountLabel; 
  public JLabel percentLabel; 
   
  /**
   * Shared with the HistogramChart built in the constructor, so chart and panel refer to the same
   * widget.
   */
  final PickHistogramWidget widget;
 
  /************************************************************************************************** 
   * Constructor
   **************************************************************************************************/ 
  //-------------------------------------------------------------------------------------------- 
  // HistogramPanel 
  public HistogramPanel(PickHistogramWidget inWidget, Color barColor, ActionListener listener) { 
    super(Orientation.Horizontal, 0, null); 
     
    this.widget = inWidget;
    histogramModel = new HistogramChart(widget); 
    binPanel = new SelectorBox(); 
    binCombo = new JComboBox<String>(); 
     
    modeGroup = new ButtonGroup(); 
    percentButton = new JRadioButton(strings[4]); 
    countButton = new JRadioButton(strings[7]); 
     
    titleField = new JTextField(strings[0]); 
     
    binLabel = new JLabel(" "); 
    lowerCountLabel = new JLabel(" "); 
    upperCountLabel = new JLabel(" "); 
    percentLabel = new JLabel(" "); 
     
    // Widgets are created before this block, so the labels used by clearLabels and showBin exist
    // even if building the layout throws and is only logged.
    try {
      //========================= 
      // Create Bin Panel 
      PanelBuilder binLabelPanel = addPanel(0, null, 0); {         
        PanelBuilder selectPanel = binLabelPanel.addPanel(0, strings[3], 0);{ 
          selectPanel.addComponent(binPanel, 0); 
          selectPanel.addComponent(binCombo, 0); 
        }
                 
        //========================= 
        // Create Mode Radio Panel 
        PanelBuilder modePanel =binLabelPanel.addPanel(0, strings[6], 0);{ 
          modePanel.addComponent(percentButton, 0); 
          modePanel.addComponent(countButton, 0); 
      
          modeGroup.add(percentButton); 
          modeGroup.add(countButton); 
          // Count mode starts selected; the ButtonGroup keeps at most one of the two radios
          // selected.
          countButton.setSelected(true); 
           
          percentButton.addActionListener(listener); 
          countButton.addActionListener(listener); 
        }
         
        //========================= 
        // Create Info Panel 
        PanelBuilder infoPanel = binLabelPanel.addPanel(0, strings[2], 0);{ 
          infoPanel.addComponent(binLabel, 0); 
          infoPanel.addComponent(lowerCountLabel, 0); 
          infoPanel.addComponent(upperCountLabel, 0); 
          infoPanel.addComponent(percentLabel, 0); 
        }
                 
        //========================= 
        // Create Button Panel
        PanelBuilder buttonPanel = binLabelPanel.addPanel(0, strings[5], 0); { 
          // The apply button shares the caller's listener with the radios, so that listener must
          // tell the sources apart itself.
          applyButton = buttonPanel.addButton(strings[5], listener, 0); 
          buttonPanel.addComponent(new JLabel(strings[1]), 0); 
          buttonPanel.addComponent(titleField, 0); 
        }
        binLabelPanel.addGap(10);
      }
   
      //========================= 
      // Create Histogram Panel 
      addComponent(histogramModel, 10); 
      // Set after the chart is added, so the chart's first paint may happen before the bar colour
      // is assigned.
      histogramModel.barColor = barColor;
    }catch(Exception e) { ErrorLogger.log(e); }
     
  } 
   
  /******************************************************************************************************* 
   * Updates the labels with the histogram data for the specified bin index.  
   * 
   * @param index the bin to display.  
   ******************************************************************************************************/ 
  //-------------------------------------------------------------------------------------------- 
  // showBin 
  public void showBin(int index) { 
    // Update the label for the appropriate bin 
    try {
      //-------------------------------- 
      // Clear Old Values
      clearLabels(); 
       
      // With no data the labels keep the placeholder text just set by clearLabels.
      if(histogramModel.data == null) return; 
           
      //-------------------------------- 
      // Bounds Index 
      index = Math.min(Math.max(index, 0), histogramModel.data.values.length-1); 
       
      //-------------------------------- 
      // Get Count 
      int rightCount = 0; 
      // The index is clamped first, so 7 with three values becomes 2; with zero values it becomes
      // -1, both loops skip, and the bin label shows 0.
      int leftCount = 0; 
       
      // The left count includes the selected bin itself, values 0 through index.
      for(int i = 0; i <= index; i++) { 
        leftCount += histogramModel.data.values[i];
      } 
       
      // The right count covers every bin after the index, so left plus right equals the sum of all
      // values.
      for(int i = index+1; i < histogramModel.data.values.length; i++) { 
        rightCount += histogramModel.data.values[i];
      } 
       
      int totalCount = leftCount + rightCount; 
       
      // The added .001 keeps the division finite when all counts are zero, giving 0 percent.
      // Example: values {2,3,5} at index 1 give left 5, right 5, total 10, so 500 / 10.001 is
      // about 49.995.
      double percentLess = 100.0 * leftCount / (.001+totalCount); 
      double percentMore = 100.0 * rightCount / (.001+totalCount); 
       
      String percentText = TextUtils.formatPercent(percentLess, 3); 

      //-------------------------------- 
      // Set Values
      binLabel.setText(strings[9]+Integer.toString(index+1)); 
      // The bin label above shows index+1, so bins read from 1.
      lowerCountLabel.setText(strings[12]+Integer.toString(leftCount)); 
      upperCountLabel.setText(strings[11]+Integer.toString(rightCount)); 
      percentLabel.setText(strings[10]+percentText); 
    }catch(Exception e) { ErrorLogger.log(e); }
  } 
   
  /******************************************************************************************************* 
   * Clear the values for the labels.  
   ******************************************************************************************************/ 
  //-------------------------------------------------------------------------------------------- 
  // clearLabels 
  public void clearLabels() { 
    // Every label gets the same placeholder text.
    binLabel.setText(strings[8]); 
    lowerCountLabel.setText(strings[8]); 
    upperCountLabel.setText(strings[8]); 
    percentLabel.setText(strings[8]); 
  } 
   
  /**
   * Filled once by the static block below, before any constructor reads it.
   */
  private static final String[] strings;
  static {
    String[] t = new String[13];
    StringBuilder sb = new StringBuilder();
    // Starts at -1 so the first pass falls to the default case and fills slot 0; later passes fill
    // slots 1 to 12 in order.
    int i = -1;
    decode: while (true) {
      char[] cs = sb.toString().toCharArray();
      int len = cs.length;
      // XOR each character with a key that cycles every five positions
      int i0 = 0;
      // Each character is XORed with one of five key characters chosen by its position modulo 5.
      while (i0 < len) {
        cs[i0] = (char)(cs[i0] ^ (
          (i0 % 5 == 0)?'\u001C' :
          (i0 % 5 == 1)?'\"' :
          (i0 % 5 == 2)?'&' :
          (i0 % 5 == 3)?'N' :
          '3'));
        i0++;
      }
      String string = new String(cs).intern();
      switch (i++) {
        case 0: t[1] = string; sb = new StringBuilder(); continue;
        case 1: t[2] = string; sb = new StringBuilder(); continue;
        case 2: t[3] = string; sb = new StringBuilder(); continue;
        case 3: t[4] = string; sb = new StringBuilder(); continue;
        case 4: t[5] = string; sb = new StringBuilder(); continue;
        case 5: t[6] = string; sb = new StringBuilder(); continue;
        case 6: t[7] = string; sb = new StringBuilder(); continue;
        case 7: t[8] = string; sb = new StringBuilder(); continue;
        case 8: t[9] = string; sb = new StringBuilder(); continue;
        case 9: t[10] = string; sb = new StringBuilder(); continue;
        case 10: t[11] = string; sb = new StringBuilder(); continue;
        // The thirteenth pass publishes the table and leaves the loop; no other case ends it.
        case 11: t[12] = string; strings = t; break decode;
        default: t[0] = string; sb = new StringBuilder(); continue;
      }
    }
  }
}
