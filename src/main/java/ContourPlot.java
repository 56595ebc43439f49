/**
 * Runs as a task that loads five grids of the same base width and height and finds the lowest C
 * value and the highest base value. It then writes a table in which each grid cell becomes one row
 * holding its position, indices and surface values, plus a column of stepped level samples. The
 * range scan sets gridSize, which sizes the shared levels and row buffers and the writer's length,
 * so the scan must finish before any row is built. Each grid row is collected into its own DataSet
 * and handed to the writer after the header. Any exception ends the run with failed set and the
 * message kept.
 */
public class ContourPlot extends Task
{
    protected double baseWidth = 100;
    protected double baseHeight = 100;
    protected int gridSize = 100;
    
    /**
     * Spacing between successive levels: level l sits at the base value minus l times this step.
     * It also divides the value range to give gridSize and the threshold to give subdivisions.
     */
    protected float stepSize = 10.0f;
    
    /**
     * Marker written into levels that lie at or above the B surface in the default mode.
     */
    protected double maxValue = 10000;
    
    /**
     * Starts at the largest double so that the first scanned C value replaces it; maximum mirrors
     * this for the base values.
     */
    protected double minimum = Double.MAX_VALUE;
    protected double maximum = -Double.MAX_VALUE;
    
    /**
     * Divided by stepSize to get subdivisions; a value below 1 turns enabled off.
     */
    protected double threshold = 200;
    protected boolean enabled = true;
    protected int subdivisions = 1;
    
    /**
     * Scratch arrays of gridSize entries that are refilled for every cell; levels is built first,
     * then copied into row, which is what the samples receive.
     */
    protected float[] levels;
    protected float[] row;
    
    /**
     * Base surface; its value at each cell is the top level a, from which all levels count down.
     */
    protected SurfaceGrid baseGrid;
    protected float[][] baseValues;
    
    protected SurfaceGrid gridB;
    protected float[][] valuesB;
    
    protected SurfaceGrid gridC;
    protected float[][] valuesC;
    
    protected SurfaceGrid gridD;
    protected float[][] valuesD;
    
    protected SurfaceGrid gridE;
    protected float[][] valuesE;
    
    @Override
    protected void reset()
    {
        
    }
    
    @Override
    public boolean run(TaskProgressListener listener)
    {
        int mode = FlowMode.value;
        try {
            
            AppContext2 context = AppContext2.getInstance();
            context.getProject().getState().reset();
            
            // All five grids are loaded with the same base height and width. The loops below index
            // every value array with gridC's row and column counts, so a smaller array throws and
            // ends the run through the outer catch.
            baseGrid   = Config.loadGrid(baseHeight, baseWidth, strings[10], false);
            
            baseValues = baseGrid.getValues();
            
            gridB    = Config.loadGrid(baseHeight, baseWidth, ColumnNames.horizonName(0), false);
            valuesB  = gridB.getValues();
            
            gridC    = Config.loadGrid(baseHeight, baseWidth, ColumnNames.horizonName(1), false);
            valuesC  = gridC.getValues();
            
            gridD    = Config.loadGrid(baseHeight, baseWidth, ColumnNames.valueName(0), false);
            valuesD  = gridD.getValues();
            
            gridE    = Config.loadGrid(baseHeight, baseWidth, ColumnNames.valueName(1), false);
            valuesE  = gridE.getValues();
            
            // Scans the cells, taking the lowest C value and the highest base value; together they
            // bound the levels that can be needed.
            for (int i = 0; i < gridC.getRowCount(); ++i) {
                
                for (int j = 0; j < gridC.getColumnCount(); ++j) {
                    
                    float c = valuesC[i][j];
                    float a = baseValues[i][j];
                    
                    minimum = Math.min(minimum, c);
                    maximum = Math.max(maximum, a);
                    
                    if (mode != 0) {
                        break;
                    }
                    
                }
                
                if (mode != 0) {
                    break;
                }
                
            }
            
            try {
                
                // With maximum 1200, minimum 200 and step 10, this gives 5 + 100 = 105 levels. If
                // the grids have no cells, both extremes keep their start values and the
                // difference is negative infinity. The cast then gives Integer.MIN_VALUE, the size
                // turns negative, and the array allocation below throws, so the run fails.
                gridSize = 5 + (int)((maximum - minimum) / stepSize);
                
                // With threshold 200 and step 10 this is 20; a threshold below the step gives 0,
                // which is raised to 1.
                subdivisions = (int)(threshold / stepSize);
                subdivisions = Math.max(1, subdivisions);
                
                if (threshold < 1) {
                    enabled = false;
                }
                
            } catch (Exception e) {
                throw e;
            }
            
            levels = new float[gridSize];
            row    = new float[gridSize];
            
            // The writer's length is set to gridSize because every row later passes exactly
            // gridSize samples.
            TableWriter writer = new TableWriter();
            
            writer.name = context.getProjectName() + "" + strings[6];
            writer.step = stepSize;
            writer.length = gridSize;
            writer.columns = new Data();
            // Declares eight integer columns; the per-row schema below adds the same names in a
            // different order. The numeric argument runs 200, 204, 208, 212, 228, 216, 220, 224
            // across the eight calls.
            writer.columns.addColumn(strings[9], strings[8], DataType.Int, DataType.Int, 200, IndexMode.None, 1);
            writer.columns.addColumn(strings[9], strings[7], DataType.Int, DataType.Int, 204, IndexMode.None, 1);
            
            writer.columns.addColumn(strings[9], strings[4], DataType.Int, DataType.Int, 208, IndexMode.None, 1);
            writer.columns.addColumn(strings[9], strings[11], DataType.Int, DataType.Int, 212, IndexMode.None, 1);
            writer.columns.addColumn(strings[9], strings[3], DataType.Int, DataType.Int, 228, IndexMode.None, 1);
            writer.columns.addColumn(strings[9], strings[1], DataType.Int, DataType.Int, 216, IndexMode.None, 1);
            writer.columns.addColumn(strings[9], strings[2], DataType.Int, DataType.Int, 220, IndexMode.None, 1);
            writer.columns.addColumn(strings[9], strings[5], DataType.Int, DataType.Int, 224, IndexMode.None, 1);
            
            // The header goes out before the first data set is written.
            writer.writeHeader();
            
            for (int i = 0; i < gridC.getRowCount(); ++i) {
                
                // A fresh data set is made for each grid row; the returned ids place each value in
                // its column.
                DataSet set = new DataSet();
                
                int xid = set.getSchema().addColumn(strings[9], strings[8], DataType.Int);
                int yid = set.getSchema().addColumn(strings[9], strings[7], DataType.Int);
                
                int rowID = set.getSchema().addColumn(strings[9], strings[4], DataType.Int);
                int slotID = set.getSchema().addColumn(strings[9], strings[11], DataType.Int);
                int dID = set.getSchema().addColumn(strings[9], strings[1], DataType.Int);
                int eID = set.getSchema().addColumn(strings[9], strings[2], DataType.Int);
                int cID = set.getSchema().addColumn(strings[9], strings[5], DataType.Int);
                int aID = set.getSchema().addColumn(strings[9], strings[3], DataType.Int);
                
                for (int j = 0; j < gridC.getColumnCount(); ++j) {
                    
                    double x   = gridC.getX(i, j);
                    double y   = gridC.getY(i, j);
                    
                    double b = valuesB[i][j];
                    double c = valuesC[i][j];
                    
                    double d = valuesD[i][j];
                    double e = valuesE[i][j];
                    
                    double a = baseValues[i][j];
                    
                    // Example with a = 500, step 10, b = 450 and c = 300: levels 0 to 5 (values
                    // 500 to 450) get maxValue, and levels 6 to 20 (values 440 to 300) get d. From
                    // level 21 (value 290) on, levels get e, because the C test runs last and
                    // overrides both earlier cases.
                    for (int l = 0; l < gridSize; ++l) {
                        
                        double value = a - (l * stepSize);
                        
                        // Levels at or above the B surface are marked with maxValue.
                        if (value >= b) {
                            
                            levels[l] = (float)maxValue;
                            
                            if (mode != 0) {
                                levels[l] = (float)d;
                            }
                            
                        }
                        else {
                            
                            levels[l] = (float)d;
                            
                        }
                        
                        // Applied after the B test, so a level below C takes e even when it is
                        // also at or above B.
                        if (value < c) {
                            levels[l] = (float)e;
                        }
                        
                        if (mode != 0) {
                            break;
                        }
                        
                    }
                    
                    // Copies levels into row, the array handed to setSamples.
                    for (int l = 0; l < gridSize; ++l) {
                        row[l] = levels[l];
                        
                        if (mode != 0) {
                            break;
                        }
                    }
                    
                    
                    DataRow dataRow = set.addRow();
                    
                    // Column dID receives b, eID receives c, cID receives d and aID receives a; e
                    // appears only inside the samples.
                    dataRow.getValues().setDouble(dID, b);
                    
                    dataRow.getValues().setDouble(eID, c);
                    dataRow.getValues().setDouble(cID, d);
                    
                    dataRow.getValues().setDouble(rowID, i);
                    dataRow.getValues().setDouble(slotID, j);
                    
                    dataRow.getValues().setDouble(xid, x);
                    dataRow.getValues().setDouble(yid, y);
                    
                    dataRow.getValues().setDouble(aID, a);
                    
                    // Passes the full gridSize count; row was allocated with exactly that length.
                    dataRow.getSamples().setSamples(row, gridSize);
                    
                    if (mode != 0) {
                        break;
                    }
                    
                }
                
                // Each grid row's data set goes to the writer as soon as it is built, so a failure
                // partway through leaves the earlier rows already written.
                writer.write(set);
                
                if (mode != 0) {
                    break;
                }
                
            }
            
            return true;
            
        } catch (Exception e) {
            
        	// Any failure, including the allocation failure for an empty grid, is logged. The
        	// message and the failed flag are left for the caller, and false is returned.
        	ErrorLogger.log(e);
            
            errorMessage = e.getMessage();
            failed = true;
            
            return false;
            
        }
    }
    
    private static final String[] strings;
    // Decodes the string table.
    static {
        // Fills the table by running the loop once per entry. The first pass starts at i = -1 and
        // hits default, storing slot 0 and moving to slot 1. Each case k then stores slot k + 1
        // and moves on, and case 10 stores slot 11 and leaves, so all twelve slots are filled in
        // order.
        String[] values = new String[12];
        String string = "";
        int l = 0;
        int i = -1;
        decode:
        while (true) {
            int j = i;
            char[] chars = string.toCharArray();
            for (int k = 0; k < chars.length; ++k) {
                char c = chars[k];
                char c2 = 0;
                // Each character is XORed with one of five keys, chosen by its position modulo 5.
                switch (k % 5) {
                    case 0:
                        c2 = 75;
                        break;
                    case 1:
                        c2 = 111;
                        break;
                    case 2:
                        c2 = 85;
                        break;
                    case 3:
                        c2 = 49;
                        break;
                    default:
                        c2 = 31;
                        break;
                }
                c = (char)(c ^ c2);
                chars[k] = c;
            }
            string = new String(chars).intern();
            switch (j) {
                case 0: {
                    values[l] = string;
                    string = "";
                    l = 2;
                    i = 1;
                    break;
                }
                case 1: {
                    values[l] = string;
                    string = "";
                    l = 3;
                    i = 2;
                    break;
                }
                case 2: {
                    values[l] = string;
                    string = "";
                    l = 4;
                    i = 3;
                    break;
                }
                case 3: {
                    values[l] = string;
                    string = "";
                    l = 5;
                    i = 4;
                    break;
                }
                case 4: {
                    values[l] = string;
                    string = "";
                    l = 6;
                    i = 5;
                    break;
                }
                case 5: {
                    values[l] = string;
                    string = "";
                    l = 7;
                    i = 6;
                    break;
                }
                case 6: {
                    values[l] = string;
                    string = "";
                    l = 8;
                    i = 7;
                    break;
                }
                case 7: {
                    values[l] = string;
                    string = "";
                    l = 9;
                    i = 8;
                    break;
                }
                case 8: {
                    values[l] = string;
                    string = "";
                    l = 10;
                    i = 9;
                    break;
                }
                case 9: {
                    values[l] = string;
                    string = "";
                    l = 11;
                    i = 10;
                    break;
                }
                case 10: {
                    values[l] = string;
                    break decode;
                }
                default: {
                    values[l] = string;
                    string = "";
                    l = 1;
                    i = 0;
                }
            }
        }
        strings = values;
    }
    
    public ContourPlot()
    {
        // Sets the task's starting flags, takes its name from the first table entry and sets a
        // buffer size of 512.
        active = true;
        name = strings[0];
        modal = false;
        bufferSize = 512;
    }
    
}
