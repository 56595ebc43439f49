/*
 * A menu item holding a label and value pair; neither becomes its displayed text.
 */
import javax.swing.JMenuItem;

public class LabeledMenuItem extends JMenuItem
{
  public String label = "";

  public String value = "";

  public LabeledMenuItem(String label, String value)
  {
    this.label = label; this.value = value;
  }
}
