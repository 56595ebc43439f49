/**
 * How a row is drawn: the side of the line it is drawn on (1 or -1).
 */
public class RowStyle
{
    /**
     * Starts at 1; setSide stores any int as given, without checking it is 1 or -1.
     */
    protected int side = 1;

    public void setSide(int side)
    {
        this.side = side;
    }

    public int getSide()
    {
        return side;
    }
}
