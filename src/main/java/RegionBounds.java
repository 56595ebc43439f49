// A rectangle on the map: its lower corner and its size, in map units.
public class RegionBounds
{
    /**
     * Lower corner (x, y) plus extent, in map units.
     */
    public double x, y, width, height;
}
