/*
 * Lets the user pick files, keeps only those that open as valid audio, and reports the outcome in
 * a status label. Each selection change or refresh runs validateInput, which rescans the whole
 * list, shows an error dialog for each invalid file and writes the valid list back into the
 * selector. onStop hands the resulting list to the owner's fileNames.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class FileScanPanel extends PanelBuilder implements Exportable, Refreshable {

  protected StateModel owner;
  protected FileSelector fileSelector = new FileSelector(strings[1]);
  protected JLabel statusLabel = new JLabel(" ");
  /**
   * Sum of getLength over the files kept by the last scan; reset to zero at the start of each
   * scan.
   */
  protected double totalSize = 0.0;

  public FileScanPanel(StateModel owner0) {
    super(Orientation.Vertical, 3, null);
    try {
      owner = owner0;
      addComponent(fileSelector, 10);
      addComponent(statusLabel, 0);
      fileSelector.getEvents().addListener(this);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void onStart() {
  }

  public void onSelectionChanged(Object sender, Object data) {
    try {
      validateInput();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public EventDispatcher getDispatcher() {
    return null;
  }

  protected void scanFiles() {
    // Read once per scan; with 0, a valid file is kept and skips the dialog, while an invalid one
    // shows it and the scan moves on.
    int ckState = StateModel.checkMode;
    do {
      try {
        totalSize = 0.0;
        ArrayList<String> validPathList = new ArrayList<>();
        for (String path : fileSelector.getFiles()) {
          AudioFile audio = new AudioFile();
          try {
            // An open failure is rethrown, which ends the whole scan before setFiles and leaves
            // the selector list as it was.
            audio.open(path);
          } catch (Exception ex) {
            throw ex;
          }
          if (audio.isValid()) {
            try {
              validPathList.add(path);
              totalSize += audio.getLength();
            } catch (Exception ex) {
              throw ex;
            }
            if (ckState == 0) continue;
          }
          try {
            JOptionPane.showMessageDialog(null, path + strings[0], " ", JOptionPane.ERROR_MESSAGE);
          } catch (Exception ex) {
            throw ex;
          }
          if (ckState != 0) break;
        }
        // An empty list here makes the size check in validateInput fail.
        fileSelector.setFiles(validPathList, false);
      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
      break;
    } while (true);
  }

  @Override
  public boolean validateInput() {
    try {
      scanFiles();
      // The count reflects only files kept by the scan, unless the scan stopped on an exception.
      if (fileSelector.getFiles().size() < 1) {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[2]);
        return false;
      }
      statusLabel.setForeground(Color.blue);
      String status = strings[3];
      statusLabel.setText(status);
      return true;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    return false;
  }

  @Override
  public void onStop() {
    try {
      // Only point where the chosen files reach the shared StateModel.
      owner.fileNames = fileSelector.getFiles();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void onRefresh() {
    try {
      validateInput();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  private static final String[] strings;
  static {
    // Fills a 4-entry table: each character is XORed with a key picked by its position modulo 5,
    // and the ch switch advances sp from 0 to 3 before leaving.
    String[] ss = new String[4];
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
          cc[i] = (char) (cc[i] ^ 'B');
          break;
        case 1:
          cc[i] = (char) (cc[i] ^ '4');
          break;
        case 2:
          cc[i] = (char) (cc[i] ^ ']');
          break;
        case 3:
          cc[i] = (char) (cc[i] ^ 'u');
          break;
        default:
          cc[i] = (char) (cc[i] ^ 's');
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
