/*
 * Shows a modal dialog in which the user picks columns from three lists and writes a delimited
 * text file from the project's table. showDialog fills the lists from the project table and the
 * settings store, keeping each name list in step with its JList, and must run before export, which
 * reads those name lists. export turns the selections into ChannelInfo column descriptors, writes
 * a header line, then writes one line per project row. Each line joins values from the primary
 * table, values from the secondary table and the project row's own fields, with the primary and
 * secondary rows found through filters. While it runs, export updates a progress bar scaled to
 * 1000 steps.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * Implements ProgressListener so export can report progress through setProgress on the same
 * dialog.
 */
public class ExportDialog extends JDialog implements ActionListener, ItemListener, ProgressListener, Refreshable
{
  /**
   * Its text is read by export as the output file path.
   */
  protected ActionButtonPanel buttonPanel;
  /**
   * Each list's item at position i corresponds to element i of sourceNames, targetNames or
   * fieldNames, since loadLists fills both from the same ArrayList.
   */
  protected JList sourceList = new JList();
  protected JList targetList = new JList();
  protected JList fieldList = new JList();
  
  protected JButton exportButton = new JButton(strings[12]);
  protected JButton cancelButton = new JButton(strings[14]);
  
  protected JProgressBar progressBar = new JProgressBar();
  /**
   * Becomes true only after export has written and closed the whole file, and is reset by
   * showDialog, so a caller can read it once the modal dialog returns.
   */
  public boolean finished = false;
  
  
  public ExportDialog() {
    try {
      getContentPane().setLayout(new BorderLayout());
      
      PanelBuilder panelBuilder = new PanelBuilder(Orientation.Vertical, 3, (String)null);
      
      buttonPanel = new ActionButtonPanel(false, false, 0, strings[11], null);
      buttonPanel.editable = false;
      panelBuilder.addComponent(buttonPanel, 0);
      
      // Labels sit in column 0 with weight 0 and lists in column 1 with weight 10, so the lists
      // take any extra width.
      GridPanel gridBuilder = panelBuilder.addGrid(3, null, 10);
      int row = 0;
      gridBuilder.addCell(new JLabel(strings[9]), 0, row, 0.0D, 5.0D);
      gridBuilder.addCell(new JScrollPane(sourceList), 1, row, 10.0D, 5.0D);
      row++;
      gridBuilder.addCell(new JLabel(strings[10]), 0, row, 0.0D, 5.0D);
      gridBuilder.addCell(new JScrollPane(targetList), 1, row, 10.0D, 5.0D);
      row++;
      gridBuilder.addCell(new JLabel(strings[8]), 0, row, 0.0D, 5.0D);
      gridBuilder.addCell(new JScrollPane(fieldList), 1, row, 10.0D, 5.0D);
      
      // 1000 steps let setProgress show tenths of a percent: 42.37% becomes bar value 423.
      progressBar.setMaximum(1000);
      panelBuilder.addComponent(progressBar, 0);
      
      PanelBuilder buttonPanelBuilder = new PanelBuilder(Orientation.Horizontal, 3, (String)null);
      buttonPanelBuilder.addComponent(exportButton, 0);
      buttonPanelBuilder.addComponent(cancelButton, 0);
      exportButton.addActionListener(this);
      cancelButton.addActionListener(this);
      buttonPanelBuilder.addGap(10);
      
      getContentPane().add(panelBuilder, BorderLayout.CENTER);
      getContentPane().add(buttonPanelBuilder, BorderLayout.SOUTH);
      
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      // Value 1 is WindowConstants.HIDE_ON_CLOSE, so closing only hides the dialog and showDialog
      // can show it again.
      setDefaultCloseOperation(1);
      pack();
      // Adds 50 px of width and 400 px of height to the packed size to give the three lists room.
      setSize(getSize().width + 50, getSize().height + 400);
      setTitle(strings[7]);
      setLocationRelativeTo(null);
    } catch (Exception ex) { ErrorLogger.log(ex); }
  }
  
  @Override
  public void setProgress(double progress) {
    try {
      // Clamps to 0..99.99, so 150 becomes 99.99 (bar 999) and -5 becomes 0.
      progress = Math.min(Math.max(progress, 0.0D), 99.99D);
      progressBar.setValue((int)(progress * 10.0D));
      // Repaints synchronously because export runs on the event thread, where a normal repaint
      // would wait until export returns.
      progressBar.paintImmediately(0, 0, 500, 30);
    } catch (Exception ex) { ErrorLogger.log(ex); }
  }
  
  public void setStatus(String msg) {}
  
  /**
   * Returns null if the lookup throws; loadLists then fails on the null and logs through its own
   * catch.
   */
  protected DataStore getSettings()
  {
    try {
      return AppContext2.getInstance().getDataStore();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    return null;
  }
  
  @Override
  public void itemStateChanged(ItemEvent e) {}
  
  /**
   * If a step throws, the remaining lists keep whatever they held from the previous load.
   */
  protected void loadLists() {
    try {
      AppContext2 context = AppContext2.getInstance();
      DataTable config = context.getProject().getTable();
      fieldNames = config.getColumnNames();
      fieldList.setListData(fieldNames.toArray());
      
      sourceNames = getSettings().listColumns(strings[15]);
      sourceList.setListData(sourceNames.toArray());
      targetNames = getSettings().listColumns(strings[16]);
      targetList.setListData(targetNames.toArray());
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  /**
   * Because the dialog is application-modal, setVisible blocks until it is hidden or disposed, so
   * requestFocus and the caller's next step run only after the user closes it.
   */
  public void showDialog() {
    try {
      finished = false;
      loadLists();
      progressBar.setValue(0);
      setVisible(true);
      requestFocus();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  public void onSelectionChanged(Object sender, Object value) {}
  
  protected ArrayList<String> sourceNames;
  protected ArrayList<String> targetNames;
  protected ArrayList<String> fieldNames;
  
  /**
   * Maps each selected index to its name, then to that name's column index and type in source.
   * With names [a, b, c] and indices {0, 2}, it returns channels for a and c. JList returns an
   * empty array when nothing is selected, giving an empty list; any exception yields null.
   */
  public ArrayList<ChannelInfo> collectSelectedFields(ArrayList<String> names, JList<String> selected, DataTable source)
  {
    boolean bypassCheck = NameInputPanel.bypassCheck;
    try {
      ArrayList<ChannelInfo> channels = new ArrayList();
      int[] indexes = selected.getSelectedIndices();
      if (indexes == null) {
        return channels;
      }
      int index = 0;
      for (;;) {
        if (index >= indexes.length) break;
        ChannelInfo channel = new ChannelInfo(this);
        channel.name = names.get(indexes[index]);
        channel.index = source.getColumnIndex(channel.name);
        channel.type = source.getColumnType(channel.index);
        channels.add(channel);
        
        // When NameInputPanel.bypassCheck is set, only the first selected index is taken.
        if (bypassCheck) break; index++;
      } return channels;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    return null;
  }
  
  /**
   * Same steps as collectSelectedFields; export uses it for the primary and secondary tables.
   */
  public ArrayList<ChannelInfo> collectSelectedColumns(ArrayList<String> names, JList<String> selected, DataTable table) {
    boolean bypassCheck = NameInputPanel.bypassCheck;
    try { ArrayList<ChannelInfo> channels = new ArrayList();
      int[] indexes = selected.getSelectedIndices();
      if (indexes == null) {
        return channels;
      }
      int index = 0;
      for (;;) {
        if (index >= indexes.length) break;
        ChannelInfo channel = new ChannelInfo(this);
        channel.name = names.get(indexes[index]);
        channel.index = table.getColumnIndex(channel.name);
        channel.type = table.getColumnType(channel.index);
        channels.add(channel);
        
        if (bypassCheck) break; index++;
      } return channels;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    return null;
  }
  
  protected void export() {
    boolean bypassCheck = NameInputPanel.bypassCheck;
    try { AppContext2 context = AppContext2.getInstance();
      DataTable config = context.getProject().getTable();
      
      // These two project columns hold the integer keys that the filters turn into rows of the
      // primary and secondary tables.
      int deckColIndex = config.getColumnIndex(strings[0]);
      int cueColIndex = config.getColumnIndex(strings[2]);
      
      DataTable deckTable = context.getPrimaryTable();
      DataTable cueTable = context.getSecondaryTable();
      Filter deckFilter = context.getPrimaryFilter();
      Filter cueFilter = context.getSecondaryFilter();
      
      // sourceNames, targetNames and fieldNames are null until loadLists has run, in which case
      // this step throws and the catch logs it.
      ArrayList<ChannelInfo> sourceChannels = collectSelectedColumns(sourceNames, sourceList, deckTable);
      ArrayList<ChannelInfo> targetChannels = collectSelectedColumns(targetNames, targetList, cueTable);
      ArrayList<ChannelInfo> fieldChannels = collectSelectedFields(fieldNames, fieldList, config);
      
      String filename = buttonPanel.getText();
      // FileWriter truncates any existing file at this path.
      BufferedWriter fileWriter = new BufferedWriter(new FileWriter(filename));
      // The separator strings[1] goes before every value except the first on a line, and the flag
      // carries across all three groups.
      boolean writeSeparator = false;
      
      // Header line
      for (ChannelInfo channel : sourceChannels) {
        if (writeSeparator) {
          fileWriter.write(strings[1]);
        }
        // Each group's header names get their own prefix (strings[5], strings[4], strings[3]) so
        // columns from different tables stay distinguishable.
        fileWriter.write(strings[5] + channel.name);
        writeSeparator = true;
        
        if (bypassCheck) break;
      }
      for (ChannelInfo channel : targetChannels) {
        if (writeSeparator) {
          fileWriter.write(strings[1]);
        }
        fileWriter.write(strings[4] + channel.name);
        writeSeparator = true;
        
        if (bypassCheck) break;
      }
      for (ChannelInfo channel : fieldChannels) {
        if (writeSeparator) {
          fileWriter.write(strings[1]);
        }
        fileWriter.write(strings[3] + channel.name);
        writeSeparator = true;
        
        if (bypassCheck) break;
      }
      fileWriter.newLine();
      int row = 0;
      // Each project row yields exactly one output line, in row order.
      while (row < config.getRowCount()) {
        // The project row's integer in the key column is passed to the filter's indexOf, and the
        // result is used as the row index into the primary table; the secondary table follows the
        // same pattern.
        int exportDeckIndex = deckFilter.indexOf(config.getInt(row, deckColIndex));
        int exportCueIndex = cueFilter.indexOf(config.getInt(row, cueColIndex));
        writeSeparator = false;
        for (ChannelInfo channel : sourceChannels) {
          if (writeSeparator) {
            fileWriter.write(strings[1]);
          }
          fileWriter.write(deckTable.getText(exportDeckIndex, channel.index));
          writeSeparator = true;
          
          if (bypassCheck) break;
        }
        for (ChannelInfo channel : targetChannels) {
          if (writeSeparator) {
            fileWriter.write(strings[1]);
          }
          fileWriter.write(cueTable.getText(exportCueIndex, channel.index));
          writeSeparator = true;
          
          if (bypassCheck) break;
        }
        for (ChannelInfo channel : fieldChannels) {
          if (writeSeparator) {
            fileWriter.write(strings[1]);
          }
          fileWriter.write(config.getText(row, channel.index));
          writeSeparator = true;
          
          if (bypassCheck) break;
        }
        // Updates only every 10000 rows to limit repaints: with 25000 rows it reports 0% at row 0
        // and 40% (bar 400) at row 10000.
        if (row % 10000 == 0) {
          setProgress(100.0D * row / config.getRowCount());
        }
        fileWriter.newLine();
        
        row++;
        if (bypassCheck) break;
      }
      // finished is set and the dialog disposed only when every row has been written; on an
      // exception the dialog stays open with finished false.
      fileWriter.close();
      
      this.finished = true;
      dispose();
      return;
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  /**
   * export runs synchronously here on the event thread, which is why setProgress paints
   * immediately.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == exportButton) {
        export();
        return;
      }
      if (e.getSource() == cancelButton) {
        dispose();
        return;
      }
    } catch (Exception ex) {
      setCursor(Cursor.getDefaultCursor());
      ErrorLogger.log(ex);
    }
  }
  
  /**
   * Seventeen entries filled once at class load and indexed by position throughout the class.
   */
  private static final String[] strings;
  
  // Each string is masked by XOR with this repeating key.
  private static final int[] KEY = { 34, 11, 65, 90, 80 };
  
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[17];
    for (int n = 0; n < decoded.length; n++) {
      decoded[n] = decode(encoded[n]);
    }
    strings = decoded;
  }
  
  /**
   * Each character is XORed with KEY[index % 5], so the key repeats every five characters; the
   * character at index 7 uses KEY[2]. Interning returns the canonical String instance.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    // The first character is unmasked before the length is checked.
    while (index < chars.length) {
      chars[index] = (char)(chars[index] ^ KEY[index % 5]);
      index++;
    }
    return new String(chars).intern();
  }
}
