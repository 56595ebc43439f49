/*
 * Holds the five Swing widgets of one ConfigDialog row and shows or hides them as a unit, so a row
 * is either fully on screen or fully hidden.
 */
import javax.swing.JButton;
import javax.swing.JTextField;

// The widgets of one row of ConfigDialog: remove button, source kind, column, value and type.
public class RowWidgets
{
    /**
     * The minus button; its action is attached outside this class.
     */
    public JButton removeButton = new JButton("-");
    public SelectorBox primaryBox = new SelectorBox();
    public SelectorBox secondaryBox = new SelectorBox();
    public JTextField valueField = new JTextField("", 6);
    public SelectorBox typeBox = new SelectorBox();
    protected ConfigDialog owner;

    public RowWidgets(ConfigDialog owner)
    {
        this.owner = owner;
    }

    // a row holding data is shown; the rows past the last one are hidden
    public void setActive(boolean active)
    {
        // All five widgets take the same visibility, so no row is ever half shown.
        removeButton.setVisible(active);
        primaryBox.setVisible(active);
        secondaryBox.setVisible(active);
        valueField.setVisible(active);
        typeBox.setVisible(active);
    }
}
