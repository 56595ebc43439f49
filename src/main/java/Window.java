/**
 * Holds start and end values, their indices, and the owning list.
 */
public class Window {
    public double start;
    public double end;
    public int startIndex;
    public int endIndex;

    final PickWindowList owner;

    protected Window(PickWindowList o) {
        owner = o;
    }
}
