/*
 * Holds one chart layer: its list of items, its visible and selected flags, its x and y bounds,
 * its row and column counts, and the owner fixed at construction; a new layer starts empty, hidden
 * and unselected.
 */
import java.util.ArrayList;

public class ChartLayer
{
    public ArrayList<ChartItem> items;
    public boolean visible;
    public boolean selected;
    public double xMin;
    public double yMin;
    public double xMax;
    public double yMax;
    public int rows;
    public int cols;
    final ChartOwner owner;
    
    protected ChartLayer(final ChartOwner owner) {
        final boolean abortLoops = ChannelViewPanel.abortLoops;
        this.items = new ArrayList<ChartItem>();
        this.visible = false;
        this.selected = false;
        this.owner = owner;
        if (abortLoops) {
            AppContext2.stateFlag = !AppContext2.stateFlag;
        }
    }
}
