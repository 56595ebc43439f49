/*
 * Builds a horizontal panel holding two radio buttons in one ButtonGroup, with the first one
 * preselected. Callers switch the choice with selectAlternate or selectDefault and read it back
 * with getSelectedText, which returns the label of the chosen button. Each method logs any
 * exception instead of throwing it.
 */
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Holds two labelled radio buttons which may be chosen by user. Only one
 * may be selected at any given time.
 */
public class RadioChoicePanel
  extends PanelBuilder
{
  protected JRadioButton firstOption
      = new JRadioButton(strings[0]),
      alternateOption
      = new JRadioButton(strings[2]);
  protected ButtonGroup optionGroup = new ButtonGroup();

  /**
   * The int parameter is never read, so every value builds the same panel.
   */
  public RadioChoicePanel(int __unused__)
  {
    // Create horizontal box.
    super(Orientation.Horizontal, 0, strings[1]);

    try
    {
      // add items
      addComponent(firstOption, 0);
      addComponent(alternateOption, 0);
      // add space
      addGap(10);

      // Grouping makes the buttons mutually exclusive, so selecting one deselects the other.
      optionGroup.add(firstOption);
      optionGroup.add(alternateOption);

      // preselect first
      firstOption.setSelected(true);
    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
    }
  }

  public void selectAlternate()
  {
    try
    {
      alternateOption.setSelected(true);
    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
    }
  }

  public void selectDefault()
  {
    try
    {
      firstOption.setSelected(true);
    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
    }
  }// end selectDefault

  public String getSelectedText()
  {
    try
    {
      // The alternate button is checked first, so if neither button is selected, the first
      // option's label is returned.
      if (alternateOption.isSelected())
        return alternateOption.getText();
      else
        return firstOption.getText();
    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
      // On failure this returns the same string the alternate button was built with.
      return strings[2];
    }
  }

  private static final String[] strings;

  // Decodes the XOR-encoded string table.
  static
  {
    // Static initialization runs before any instance exists, so the field initializers and the
    // super call can already read indices 0 to 2.
    String[] __strings = new String[3];
    for (int __index = 0; __index < __strings.length; ++__index)
    {
      char[] __chars = "".toCharArray();
      for (int i = 0; i < __chars.length; ++i)
      {
        switch (i % 5)
        {
          case 0:
            __chars[i] ^= 0x2c;
            break;
          case 1:
            __chars[i] ^= 0x11;
            break;
          case 2:
            __chars[i] ^= 0x44;
            break;
          case 3:
            __chars[i] ^= 0x1a;
            break;
          default:
            __chars[i] ^= 0x43;
            break;
        }
      }
      __strings[__index] = new String(__chars).intern();
    }
    strings = __strings;
  }

}// end RadioChoicePanel.java
