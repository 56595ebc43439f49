/*
 * Edits one parameter entry kept in a SettingsNode: an enable box, a source selector, a unit
 * selector whose choices depend on the source, min and max fields and a browse button. The
 * constructor loads every widget from the node. Any action on the fields or box, or a selection
 * change in either selector, calls apply, which writes all values back and then fires the
 * dispatcher. One source draws its unit list from the current view's content, the others from the
 * catalog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel extends PanelBuilder implements ActionListener, Refreshable {

  /**
   * Fired after every save made through apply; setChecked and direct saveSettings calls do not
   * fire it.
   */
  protected EventDispatcher dispatcher = new EventDispatcher();

  public EventDispatcher getDispatcher() {
    return dispatcher;
  }

  public ParameterPanel(int l, String s, SettingsNode sobj) {

    super(Orientation.Vertical, l, s);

    try {
      AppContext2 ctx = AppContext2.getInstance();

      // Set before the widgets are filled, since each initial value is read from this node.
      this.settings = sobj;

      enabledCheckBox = new JCheckBox(strings[16]);
      addComponent(enabledCheckBox, 0);


      GridPanel grid = this.addGrid(l, 0);

      int row = 0;
      // sourceCombo, unitCombo, the fields and browseButton are declared below but already exist
      // here: field initializers run after super and before the constructor body.
      grid.addRow(row++, new JLabel(strings[8]), sourceCombo);
      grid.addRow(row++, new JLabel(strings[13]), unitCombo);
      grid.addRow(row++, new JLabel(strings[6]), minField);
      grid.addRow(row++, new JLabel(strings[9]), maxField);
      grid.addRow(row++, new JLabel(" "), browseButton);

      FontUtil.setFontRecursive(this, -2, null, true);

      sourceCombo.getNotifier().addListener(this);
      unitCombo.getNotifier().addListener(this);
      minField.addActionListener(this);
      maxField.addActionListener(this);
      enabledCheckBox.addActionListener(this);

      ArrayList<String> paramSourceList = new ArrayList<>();

      // strings[14] is also the fallback source when the node has none stored.
      paramSourceList.add(strings[14]);
      paramSourceList.add(strings[12]);
      paramSourceList.add(strings[0]);

      sourceCombo.setItems(paramSourceList);
      sourceCombo.select(settings.getValue(strings[5], strings[14]));

      String sourceName = sourceCombo.getSelectedName();
      ArrayList<String> paramUnitList;
      // This source lists the names in the current view's content, replaced by the catalog's names
      // for it while ValuePanel.verbose is set; any other source uses the catalog directly.
      if (sourceName.equalsIgnoreCase(strings[0])) {
        paramUnitList = ctx.getCurrentView().getContent().getNames();
        if (ValuePanel.verbose) paramUnitList = ctx.getCatalog().getNames(sourceName);
      } else {
        paramUnitList = ctx.getCatalog().getNames(sourceName);
      }
      unitCombo.setItems(paramUnitList);

      // Units are selected only after the list for the chosen source is loaded, so the stored name
      // is among the items when select runs.
      unitCombo.select(settings.getValue(strings[4], strings[10]));
      minField.setText(settings.getValue(strings[2], ""));
      maxField.setText(settings.getValue(strings[3], strings[15]));

      enabledCheckBox.setSelected(settings.getValue(strings[1], false));
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  protected SettingsNode settings;
  protected SelectorBox sourceCombo = new SelectorBox(strings[12]);
  protected SelectorBox unitCombo = new SelectorBox(strings[7]);
  protected JTextField minField = new JTextField("");
  protected JTextField maxField = new JTextField("");
  protected JButton browseButton = new JButton(strings[11]);
  protected JCheckBox enabledCheckBox;

  /**
   * Updates the box and the node together; Swing's setSelected fires no ActionEvent, so neither
   * apply nor the dispatcher runs.
   */
  public void setChecked(boolean f) {
    try {
      enabledCheckBox.setSelected(f);
      settings.setValue(strings[1], enabledCheckBox.isSelected());
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void saveSettings() {
    try {
      settings.setValue(strings[5], sourceCombo.getSelectedName());
      settings.setValue(strings[4], unitCombo.getSelectedName());
      // Min and max are read through SwingHelper.clampFieldDouble with 0.0 and the bounds -1.0e20
      // and 1.0e20.
      settings.setValue(strings[2], SwingHelper.clampFieldDouble(minField, 0.0, -1.0e20, 1.0e20));
      settings.setValue(strings[3], SwingHelper.clampFieldDouble(maxField, 0.0, -1.0e20, 1.0e20));

      settings.setValue(strings[1], enabledCheckBox.isSelected());
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  protected void apply() {
    try {
      saveSettings();
      // Fires only after the save, so listeners reading the node see the new values.
      dispatcher.fire(this, null);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      apply();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void onSelectionChanged(Object sender, Object data) {
    try {
      AppContext2 ctx = AppContext2.getInstance();
      // Only a source change rebuilds the unit list; it is rebuilt before apply so the unit saved
      // is taken from the new list.
      if (sender == sourceCombo) {
        String s = sourceCombo.getSelectedName();
        ArrayList<String> paramUnitList;
        if (s.equalsIgnoreCase(strings[0])) {
          paramUnitList = ctx.getCurrentView().getContent().getNames();
          if (ValuePanel.verbose) paramUnitList = ctx.getCatalog().getNames(s);
        } else {
          paramUnitList = ctx.getCatalog().getNames(s);
        }
        unitCombo.setItems(paramUnitList);
      }

      apply();

    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  private static final String[] strings;
  static {
    // Fills a 17-entry table: each character is XORed with a key picked by its position modulo 5,
    // the result is interned at index sp, and the ch switch walks sp from 0 to 16, leaving the
    // loop after index 16.
    String[] ss = new String[17];
    int sp = 0;
    String string = "";
    int ch = -1;
    loop:
    do {
      char[] cc = string.toCharArray();
      int n = cc.length;
      int i = 0;
      if (n > 0) do {
        switch (i % 5) {
        case 0:
          cc[i] = (char) (cc[i] ^ 'u');
          break;
        case 1:
          cc[i] = (char) (cc[i] ^ '\t');
          break;
        case 2:
          cc[i] = (char) (cc[i] ^ '-');
          break;
        case 3:
          cc[i] = (char) (cc[i] ^ ' ');
          break;
        default:
          cc[i] = (char) (cc[i] ^ '~');
          break;
        }
        i++;
      } while (i < n);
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
        string = "";
        sp = 11;
        ch = 10;
        break;
      case 10:
        string = "";
        sp = 12;
        ch = 11;
        break;
      case 11:
        string = "";
        sp = 13;
        ch = 12;
        break;
      case 12:
        string = "";
        sp = 14;
        ch = 13;
        break;
      case 13:
        string = "";
        sp = 15;
        ch = 14;
        break;
      case 14:
        string = "";
        sp = 16;
        ch = 15;
        break;
      case 15:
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
