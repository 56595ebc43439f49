/*
 * Extends RowField with a checkbox and a text field tied to the bound HeaderField. bind copies
 * column.visible and column.value into the two cells, and refresh writes them back after
 * RowField's own refresh.
 */
import javax.swing.JCheckBox;
import javax.swing.JTextField;

// A titled RowField with two more cells: whether the field is read from the file, and its value when it is not.
public class ParamRow extends RowField
{
    public String title;
    public JCheckBox fifthCell = new JCheckBox();
    public JTextField sixthCell = new JTextField(6);

    public ParamRow(Refreshable owner, String title)
    {
        super(owner);
        this.title = title;
    }

    @Override
    public void bind(HeaderField column)
    {
        super.bind(column);
        fifthCell.setSelected(column.visible);
        sixthCell.setText(Double.toString(column.value));
    }

    @Override
    public void refresh()
    {
        super.refresh();
        // Nothing is written back before a column has been bound.
        if (column == null)
            return;
        column.visible = fifthCell.isSelected();
        column.value = SwingHelper.clampFieldDouble(sixthCell, column.value, -1.0e12, 1.0e12);
    }
}
