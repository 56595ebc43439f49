/*
 * Holds a label's text, color, size and selection for its RowCell; color starts black.
 */
import java.awt.Color;

public class StyledLabel
{
    public Color color;
    public int size;
    public String label;
    public boolean selected;
    final RowCell owner;

    protected StyledLabel(RowCell owner)
    {
        this.owner= owner;

        color= Color.BLACK;
    }
}
