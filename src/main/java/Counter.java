/*
 * select stores the point, rounds one of its coordinates into value and calls onSelectionChanged
 * on each listener with it.
 */
import java.util.ArrayList;

// A map control that holds the last point picked on the map and tells its listeners;
// its value is that point's X (axis 1) or Y (axis 2), rounded.
public class Counter
{
    public final int axis;
    public double x, y;
    public int value;
    protected ArrayList<Refreshable> listeners = new ArrayList<Refreshable>();

    public Counter(int axis)
    {
        this.axis = axis;
    }

    public void addListener(Refreshable listener)
    {
        listeners.add(listener);
    }

    // picks the map point (x, y)
    public void select(double x, double y)
    {
        this.x = x;
        this.y = y;
        // Axis 2 takes y, any other axis x; y 12.5 gives 13.
        value = (int) Math.round(axis == 2 ? y : x);
        // Iterates a copy so listeners may add listeners meanwhile.
        for (Refreshable l : new ArrayList<Refreshable>(listeners))
            l.onSelectionChanged(this, value);
    }
}
