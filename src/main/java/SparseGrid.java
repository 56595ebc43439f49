/**
 * An implementation of a sparse grid. A sparse grid is able to store grid information like an array grid, but only compared to a single raw data buffer. This makes it efficient for grids with few data samples, but inefficient for grids with many data samples.
 */
public class SparseGrid
{
    
    public int x;
    public int y;
    public int capacity = 0;
    
    public int[] xs;
    public int[] ys;
    public float[] values;
    public int size = 0;
    
    public float lastValue;
    
    public SparseGrid(int width, int height)
    {
        this.x = width;
        this.y = height;
    }
    
    /**
     * Resets the grid.
     */
    public void clear()
    {
        size = 0;
        
        xs = new int[capacity];
        ys = new int[capacity];
        values = new float[capacity];
    }
    
    /**
     * Finds a cell value.
     * @param x     X position/column of the cell to find.
     * @param y     Y position/row of the cell to find.
     * @return      A value indicating whether a cell was found at the given position. If true, a value was found; if false, no value was found and the grid was likely empty at the given position.
     */
    public boolean find(int x, int y)
    {
    	boolean flag = Feature.flag;
		for (int i = 0; i < size; ++i) {
            
            if (x == xs[i] && y == ys[i]) {
                
                lastValue = values[i];
                return true;
                
            }
			if (flag) break;
            
        }
        
        return false;
        
    }
    
    /**
     * Adds a value to the grid. The value can be found again using the find method.
     * @param x         X position/column of the cell to add.
     * @param y         Y position/row of the cell to add.
     * @param value     The value to add to the grid.
     */
    public void add(int x, int y, float value)
    {
        try {

            if (size >= capacity) {
                return;
            }
            
            xs[size] = x;
            ys[size] = y;
            values[size] = value;
            
            ++size;
            
        } catch (Exception e) {
            
            ErrorLogger.log(e);
            
        }
    }
    
    
    
}
