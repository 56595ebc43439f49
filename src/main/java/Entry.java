/**
 * One entry of a velocity profile: a velocity at a depth, and how many picks support it.
 */
public class Entry
{
    public double depth;
    public int velocity;
    public int count;

    /**
     * Stores the three values as given, without any checks, so a negative count or depth is kept.
     */
    public Entry(double depth, int velocity, int count)
    {
        this.depth = depth;
        this.velocity = velocity;
        this.count = count;
    }

    public int getCount()
    {
        return count;
    }
}
