/**
 * Plain mutable pair of public int fields, row and column.
 */
public class IntPair {
	
	// ------------------------------------------------------------------------
	public int row;
	public int column;
}
