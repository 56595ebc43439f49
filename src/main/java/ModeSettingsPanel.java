/*
 * Builds a vertical form of two radio buttons in one group: the first heads the shot and receiver
 * value panels, the second heads the target panel. The panel registers itself with the buttons and
 * with each value panel's notifier, and both actionPerformed and onSelectionChanged forward to the
 * dispatcher with this panel as source and null data. Option keys registered in the constructor
 * let loadState restore the buttons and panels from a child settings node and clearSettings reset
 * them. setMode and setProfile hand the same value to all three value panels, and applyTo writes
 * the chosen names and values into a DataSet as keys. All display texts and option keys come from
 * a static string table that class initialization fills before any instance exists.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ModeSettingsPanel extends PanelBuilder
  implements ActionListener, Refreshable
{
  /**
   * Links option keys to widgets so loadState and clearSettings act on every registered control
   * together.
   */
  protected Form optionStore = new Form();

  protected JRadioButton shotButton;

  protected JRadioButton receiverButton;

  protected ButtonGroup buttonGroup = new ButtonGroup();

  protected ValuePanel shotPanel;

  protected ValuePanel receiverPanel;

  protected ValuePanel targetPanel;
  /**
   * Last mode passed to setMode; the value panels receive a mode only when setMode is called, not
   * from this initial value.
   */
  protected AcquisitionMode mode = AcquisitionMode.Shot;

  protected ChannelGroup sourceModel = new ChannelGroup();

  /**
   * Subscribers get this panel as source and null as data for every change, so they must read the
   * getters to learn what changed.
   */
  protected EventDispatcher dispatcher = new EventDispatcher();

  /**
   * Seventeen entries, filled once by the static block; every text and option key used below is
   * looked up here by fixed index.
   */
  private static final String[] strings;

  public ChannelGroup getSourceModel() {
    return this.sourceModel;
  }

  public EventDispatcher getDispatcher() {
    return this.dispatcher;
  }

  public ModeSettingsPanel()
  {
    super(Orientation.Vertical, 4, null);
    try {
      this.shotButton = new JRadioButton(strings[6]);
      this.receiverButton = new JRadioButton(strings[11]);
      this.shotButton.addActionListener(this);
      this.receiverButton.addActionListener(this);
      // Sharing one ButtonGroup makes the two buttons mutually exclusive; setSelected fires no
      // ActionEvent, so nothing is dispatched during construction.
      this.buttonGroup.add(this.shotButton);
      this.buttonGroup.add(this.receiverButton);
      this.shotButton.setSelected(true);

      this.targetPanel = new ValuePanel(3, strings[7]);

      this.shotPanel = new ValuePanel(3, strings[13]);
      // The shot and receiver panels each get a pair of texts for both acquisition modes so
      // setMode can switch them; the target panel gets none.
      this.shotPanel.putModeTexts(AcquisitionMode.Shot, strings[14], strings[3]);
      this.shotPanel.putModeTexts(AcquisitionMode.Receiver, strings[16], strings[3]);

      this.receiverPanel = new ValuePanel(3, strings[8]);
      this.receiverPanel.putModeTexts(AcquisitionMode.Shot, strings[14], strings[1]);
      this.receiverPanel.putModeTexts(AcquisitionMode.Receiver, strings[16], strings[1]);

      this.shotPanel.getNotifier().addListener(this);
      this.receiverPanel.getNotifier().addListener(this);
      this.targetPanel.getNotifier().addListener(this);
      // Order sets the layout: first button, its two panels, a gap, second button, target panel,
      // then two closing gaps.
      addComponent(this.shotButton, 0);
      addComponent(this.shotPanel, 0);
      addComponent(this.receiverPanel, 0);
      addGap(15);
      addComponent(this.receiverButton, 0);
      addComponent(this.targetPanel, 0);
      addGap(15);
      addGap(12);
      // Runs after every child is added, so any walk over the component tree reaches all of them.
      FontUtil.setFontRecursive(this, -2, null, true);

      // One key is registered with 0 and with each radio button; each of the other three keys
      // pairs one value panel with two table strings.
      this.optionStore.register(strings[10], 0);
      this.optionStore.register(strings[10], this.shotButton);
      this.optionStore.register(strings[10], this.receiverButton);
      this.optionStore.register(strings[12], this.targetPanel, strings[9], strings[15]);
      this.optionStore.register(strings[5], this.shotPanel, strings[14], strings[3]);
      this.optionStore.register(strings[4], this.receiverPanel, strings[14], strings[1]);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public void setTarget(String name, String value) {
    try {
      this.targetPanel.setNameAndValue(name, value);
      // Selecting the button programmatically fires no ActionEvent, so this line by itself does
      // not notify dispatcher listeners.
      this.receiverButton.setSelected(true);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public String getTargetName() {
    return this.targetPanel.getSelectedName();
  }

  public String getTargetValue() {
    return this.targetPanel.getValue();
  }

  public boolean isShotSelected() {
    return this.shotButton.isSelected();
  }

  public void applyTo(DataSet dataSet) {
    try {
      // A null data set is ignored without logging.
      if (dataSet == null) return;

      String shotValue = this.shotPanel.getValue();
      // i is 1 when the shot value equals, ignoring case, table entry 3, 1 or 2, and 0 otherwise;
      // entries 3 and 1 are also the second texts given to the shot and receiver panels.
      int i = (shotValue.equalsIgnoreCase(strings[3])) || (shotValue.equalsIgnoreCase(strings[1])) || (shotValue.equalsIgnoreCase(strings[2])) ? 1 : 0;

      if (i != 0) {
        // Writes both panels' name and value pairs under group 0.
        dataSet.addKeys(0, this.shotPanel.getSelectedName(), this.shotPanel.getValue(), this.receiverPanel.getSelectedName(), this.receiverPanel.getValue());
        if (!AcquisitionMode.toggleState) return;
      }
      // Writes only the shot panel's name and value pair under group 0.
      dataSet.addKeys(0, this.shotPanel.getSelectedName(), this.shotPanel.getValue());
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }

  public void setProfile(Metadata metadata) {
    try {
      this.shotPanel.setProfile(metadata);
      this.receiverPanel.setProfile(metadata);
      this.targetPanel.setProfile(metadata);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public void loadState(SettingsNode node) {
    try {
      // A null node makes getChild throw; the exception is logged and nothing is loaded.
      this.optionStore.load(node.getChild(strings[0]));
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public void clearSettings() {
    try {
      this.optionStore.reset();
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public void setMode(AcquisitionMode mode) {
    try {
      this.mode = mode;
      // The same mode reaches all three value panels, which is what lets the texts stored through
      // putModeTexts take effect.
      this.shotPanel.setMode(mode);
      this.receiverPanel.setMode(mode);
      this.targetPanel.setMode(mode);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      this.dispatcher.fire(this, null);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Handles notifications from the value panels the same way a radio click is handled.
   */
  public void onSelectionChanged(Object source, Object data) {
    try {
      this.dispatcher.fire(this, null);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  // Decodes the string table.
  static
  {
    String[] decoded = new String[17];
    int index = 0;
    String encoded = "";
    // Starting at -1 sends the first pass to the default case, which fills slot 0; after that case
    // k fills slot k+1, so case 15 fills slot 16.
    int step = -1;
    decode: while (true)
    {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int phase;
      // A one-character string starts in the transform phase; any other length starts in the check
      // phase, which sends it to the transform while characters remain.
      if (length == 1) {
        phase = 0;
      } else {
        phase = 1;
      }
      while (true)
      {
        if (phase == 0) {
          char[] target = chars;
          int at = pos;
          while (true) {
            char c = target[at];
            int key;
            // Each character is XORed with one of five keys picked by its position mod 5, so the
            // keys repeat every five characters; position 7 uses the third key, since 7 % 5 = 2.
            switch (pos % 5) {
            case 0:
              key = 11;
              break;
            case 1:
              key = 71;
              break;
            case 2:
              key = 9;
              break;
            case 3:
              key = 25;
              break;
            default:
              key = 51;
              break;
            }
            target[at] = (char) (c ^ key);
            pos++;
            if (length != 0) {
              break;
            }
            target = chars;
            at = length;
          }
          phase = 1;
          continue;
        }
        // Once every character is transformed, the string is interned and stored, and the next
        // step's input is loaded.
        if (length <= pos) {
          String value = new String(chars).intern();
          switch (currentStep)
          {
          case 0:
            decoded[index] = value;
            index = 2;
            encoded = "";
            step = 1;
            continue decode;
          case 1:
            decoded[index] = value;
            index = 3;
            encoded = "";
            step = 2;
            continue decode;
          case 2:
            decoded[index] = value;
            index = 4;
            encoded = "";
            step = 3;
            continue decode;
          case 3:
            decoded[index] = value;
            index = 5;
            encoded = "";
            step = 4;
            continue decode;
          case 4:
            decoded[index] = value;
            index = 6;
            encoded = "";
            step = 5;
            continue decode;
          case 5:
            decoded[index] = value;
            index = 7;
            encoded = "";
            step = 6;
            continue decode;
          case 6:
            decoded[index] = value;
            index = 8;
            encoded = "";
            step = 7;
            continue decode;
          case 7:
            decoded[index] = value;
            index = 9;
            encoded = "";
            step = 8;
            continue decode;
          case 8:
            decoded[index] = value;
            index = 10;
            encoded = "";
            step = 9;
            continue decode;
          case 9:
            decoded[index] = value;
            index = 11;
            encoded = "";
            step = 10;
            continue decode;
          case 10:
            decoded[index] = value;
            index = 12;
            encoded = "";
            step = 11;
            continue decode;
          case 11:
            decoded[index] = value;
            index = 13;
            encoded = "";
            step = 12;
            continue decode;
          case 12:
            decoded[index] = value;
            index = 14;
            encoded = "";
            step = 13;
            continue decode;
          case 13:
            decoded[index] = value;
            index = 15;
            encoded = "";
            step = 14;
            continue decode;
          case 14:
            decoded[index] = value;
            index = 16;
            encoded = "";
            step = 15;
            continue decode;
          case 15:
            decoded[index] = value;
            // The table is published only after all seventeen slots are set.
            strings = decoded;
            break decode;
          default:
            decoded[index] = value;
            index = 1;
            encoded = "";
            step = 0;
            continue decode;
          }
        }
        phase = 0;
      }
    }
  }
}
