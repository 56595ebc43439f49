/*
 * Shows a modal dialog, built and displayed inside its own constructor, that takes an input path,
 * an output path and three numbers. Constructing it blocks until the dialog closes. OK runs
 * process, which validates both paths, opens the input as an AudioFile and writes it to the output
 * path with the bounded numbers. The dialog is disposed only when process succeeds; Cancel
 * disposes it directly.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class InputDialog extends JDialog implements ActionListener, Refreshable
{
  /**
   * Holds the input path read by process.
   */
  protected ActionButtonPanel primaryInput;
  /**
   * Holds the output path; it is put in save mode.
   */
  protected ActionButtonPanel confirmInput;
  protected JTextField startField = new JTextField(strings[6]);
  protected JTextField offsetField = new JTextField(strings[14]);
  protected JTextField limitField = new JTextField(strings[14]);
  protected JLabel statusLabel = new JLabel("");
  protected JButton okButton;
  protected JButton cancelButton;

  public InputDialog()
  {
    try {
      primaryInput = new ActionButtonPanel(false, 3, strings[5], this);
      confirmInput = new ActionButtonPanel(false, 3, strings[9], this);
      confirmInput.setSaveMode();
      
      PanelBuilder panel = PanelBuilder.create(0, (String)null);
      panel.addComponent(primaryInput, 0);
      panel.addComponent(confirmInput, 0);
      
      GridPanel gridBuilder = panel.addGrid(3, strings[16], 0);
      gridBuilder.addRow(0, new JLabel(strings[8]), startField);
      gridBuilder.addRow(1, new JLabel(strings[7]), offsetField);
      gridBuilder.addRow(2, new JLabel(strings[12]), limitField);
      
      PanelBuilder buttonPanel = new PanelBuilder(Orientation.Horizontal, 3, (String)null);
      okButton = buttonPanel.addButton(strings[4], this, 0);
      cancelButton = buttonPanel.addButton(strings[10], this, 0);
      buttonPanel.addComponent(statusLabel, 10);
      
      getContentPane().add(panel, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      // Value 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window releases it.
      setDefaultCloseOperation(2);
      
      pack();
      setSize(850, getSize().height);
      setTitle(strings[15]);
      setLocationRelativeTo(null);
      // setVisible blocks here because the dialog is modal, so the constructor returns only after
      // the dialog closes.
      setVisible(true);
      requestFocus();
    } catch (Exception e) { ErrorLogger.log(e); }
  }
  
  public void onSelectionChanged(Object sender, Object value) {}
  
  /**
   * Checks run in order, and the first failure shows its message in red and returns false: the
   * input must exist and open as valid, the output must not exist, and the two paths must differ
   * ignoring case. Identical paths therefore fail the output-exists check first, so the equality
   * message appears only for paths that differ in case but name files the filesystem treats as
   * distinct.
   */
  public boolean process()
  {
    try {
      String filename = primaryInput.getText();
      String confirmedFilename = confirmInput.getText();
      
      statusLabel.setForeground(Color.RED);
      
      if (!FileUtils.exists(filename)) {
        statusLabel.setText(strings[1]);
        return false;
      }
      AudioFile audio = new AudioFile();
      audio.open(filename);
      if (!audio.isValid()) {
        statusLabel.setText(strings[0]);
        return false;
      }
      if (FileUtils.exists(confirmedFilename)) {
        statusLabel.setText(strings[2]);
        return false;
      }
      if (filename.equalsIgnoreCase(confirmedFilename)) {
        statusLabel.setText(strings[3]);
        return false;
      }
      
      // Clears the status and paints it at once, because the write below runs on the event thread
      // and would block a normal repaint.
      statusLabel.setForeground(Color.BLUE);
      statusLabel.setText("");
      statusLabel.paintImmediately(0, 0, 1000, 30);
      
      // startField is read through clampFieldInt with bounds 1 and 237, and one is subtracted
      // before the value is passed to write.
      int position = SwingHelper.clampFieldInt(startField, 1, 1, 237);
      audio.write(confirmedFilename, position - 1, SwingHelper.clampFieldInt(offsetField, 1, -9999999, 999999999), SwingHelper.clampFieldInt(limitField, 1, -9999999, 999999999));
      
      return true;
    } catch (Exception e) { ErrorLogger.log(e);
    }
    return false;
  }
  
  /**
   * Seventeen entries filled once at class load and indexed by position in this class.
   */
  private static final String[] strings;
  
  // Each string is masked by XOR with this repeating key.
  private static final int[] KEY = { 43, 107, 44, 120, 53 };
  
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
   * Each character is XORed with KEY[index % 5], so the key pattern repeats every five characters;
   * the result is interned.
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
  
  /**
   * A failed process leaves the dialog open showing its status message; only success reaches
   * dispose.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == okButton) {
        if (!process()) {
          return;
        }
        dispose();
      }
      if (e.getSource() == cancelButton) {
        dispose();
      }
    } catch (Exception ex) { ErrorLogger.log(ex);
    }
  }
}
