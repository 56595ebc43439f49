/*
 * Four text fields edit one HeaderField. bind shows the field's values, and Enter in any cell runs
 * refresh, which writes all four back into the field. The owner is then told with this row and the
 * field. The byte position is shown from 1 and stored from 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

// A row of cells editing one header field: byte position (from 1), type in the file, type in the table, scale.
public class RowField implements ActionListener
{
    public JTextField firstCell = new JTextField(4);
    public JTextField secondCell = new JTextField(6);
    public JTextField thirdCell = new JTextField(6);
    public JTextField fourthCell = new JTextField(4);
    protected Refreshable owner;
    protected HeaderField column;

    public RowField(Refreshable owner)
    {
        this.owner = owner;
        firstCell.addActionListener(this);
        secondCell.addActionListener(this);
        thirdCell.addActionListener(this);
        fourthCell.addActionListener(this);
    }

    public void bind(HeaderField column)
    {
        this.column = column;
        // Stored from 0, shown from 1, e.g. 8 shows as 9.
        firstCell.setText(Integer.toString(column.lineNumber + 1));
        secondCell.setText(column.dataType.Description);
        thirdCell.setText(column.format.Description);
        fourthCell.setText(Integer.toString(column.scale));
    }

    // Writes the cells back into the field.
    public void refresh()
    {
        // Before bind there is no field to write into.
        if (column == null)
            return;
        // Read through clampFieldInt with the shown value as fallback and bounds 1 to 240, then
        // shifted back to start from 0.
        column.lineNumber = SwingHelper.clampFieldInt(firstCell, column.lineNumber + 1, 1, 240) - 1;
        // The text is matched against DataType descriptions, the same text bind shows.
        column.dataType = DataType.typeFromDescription(secondCell.getText().trim());
        column.format = DataType.typeFromDescription(thirdCell.getText().trim());
        column.scale = SwingHelper.clampFieldInt(fourthCell, column.scale, -100000, 100000);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            refresh();
            // The owner is told even before bind, then with a null value.
            owner.onSelectionChanged(this, column);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
