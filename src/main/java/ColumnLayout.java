/*
 * Public mutable fields: a list of IntPair columns, two indices, a count, and position/size
 * doubles.
 */
import java.util.ArrayList;

public class ColumnLayout {
	public ArrayList<IntPair> columns = new ArrayList<IntPair>();
	public int columnIndex;
	public int rowIndex;
	public int count;
	public double x;
	public double y;
	public double width;
	public double height;
}
