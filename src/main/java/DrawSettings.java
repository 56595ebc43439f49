/*
 * Plain holder for grid counts, depth, position, piece size and a list of shapes, which starts
 * empty.
 */
import java.util.ArrayList;

public class DrawSettings
{
    public int rowCount;
    public int columnCount;
    public int depth;
    public double x;
    public double y;
    public double pieceWidth;
    public double pieceHeight;
    public ArrayList<IntPair> shapes;
    
    public DrawSettings() {
        this.shapes = new ArrayList<IntPair>();
    }
}
