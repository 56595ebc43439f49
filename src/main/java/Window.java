public class Window {
    public double start;
    public double end;
    public int startIndex;
    public int endIndex;

    final Owner2 owner;

    protected Window(Owner2 o) {
        owner = o;
    }
}
