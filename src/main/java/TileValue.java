/**
 * A value that holds for a range of ids (GridBinding's keyed entries).
 */
public class TileValue
{
    public int first, last;
    public float value;

    public TileValue(int first, int last, float value)
    {
        this.first = first;
        this.last = last;
        this.value = value;
    }

    public boolean matches(int id)
    {
        // Both ends are inclusive, so 5..7 matches 5, 6 and 7; a first above last matches nothing.
        return id >= first && id <= last;
    }
}
