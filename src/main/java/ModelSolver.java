/*
 * Turns the rows of a source table into cell-pair records. loadModel sets levelCount from the
 * adjuster's series and calls initGrids to build the front and back CellGrids. It then looks up
 * each row's front and back cells, derives their midpoint, distance, angle and band, and streams
 * the records to a TableFile in batches. Afterwards it reopens that file and re-reads the column
 * indices. finishGrids and splitOffsets read frontGrid, backGrid and levelCount, so they need a
 * completed loadModel or initGrids. fitCurve fits a separate surface from caller-supplied points
 * and writes the fitted values back into the caller's arrays.
 */
import java.util.logging.Logger;

public class ModelSolver {

    /**
     * Column names, the status text, the output file name and the print prefix are all taken from
     * this table by index, so the same index must be used wherever one name is written and read
     * back.
     */
    private static final String[] STRINGS = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "" });

    /**
     * Holds the batch writer while loadModel runs, then the reopened file for reading; it is set
     * to null when loadModel fails.
     */
    public TableFile output;
    public TaskProgressListener progress;
    public CellGrid frontGrid;
    public CellGrid backGrid;

    /**
     * Levels are numbered from 1, so index 0 is never used; loadModel replaces this array with one
     * of levelCount + 1 entries.
     */
    public int[] levelColumns = new int[10];
    public int levelCount;

    public SurfaceSolver solver;

    public String filePath;
    /**
     * Indexed by band number; only bands 1 to 19 are recorded, because loadModel checks band <
     * length.
     */
    public double[] minDistances = new double[20];
    public double[] maxDistances = new double[20];

    /**
     * These indices first point into the in-memory table. After the file is reopened, the band,
     * depth, x, y, grid, level, distance and angle indices are re-read from the file, but
     * flagColumn, sourceColumn and valueColumn keep their in-memory values.
     */
    public int flagColumn;
    public int bandColumn;
    public int depthColumn;
    public int xColumn;
    public int yColumn;
    public int distanceColumn;
    public int angleColumn;
    public int gridAColumn;
    public int gridBColumn;
    public int sourceColumn;
    public int valueColumn;

    public ModelSolver() {
    }

    /**
     * Both grids get levelCount levels, so levelCount must be set before this call. The calculator
     * is sized as a square whose side is the adjuster's limit, and the solver is built from it.
     * Failures are logged and rethrown to the caller.
     */
    protected void initGrids() throws Exception {

        try {

            AppContext2 context = AppContext2.getInstance();

            frontGrid = new CellGrid(context.getFrontWidth(), context.getFrontHeight(), levelCount);
            backGrid = new CellGrid(context.getBackWidth(), context.getBackHeight(), levelCount);

            // The same maximum size, 10000 or 1600, goes to both grids.
            if (context.isLargeGrid()) {
                backGrid.maxSize = 10000.0;
                frontGrid.maxSize = 10000.0;
            } else {
                backGrid.maxSize = 1600.0;
                frontGrid.maxSize = 1600.0;
            }

            AppContext2.getInstance();
            
            Workspace workspace = context.getWorkspace();
            Calculator calculator = workspace.getCalculator();

            Adjuster adjuster = AppContext2.getAdjuster();
            double width = adjuster.getLimit();
            calculator.setSize(width, width);
            calculator.compute();
            
            Config.apply(calculator);

            solver = new SurfaceSolver(calculator);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }

    }

    /**
     * Calls begin on both grids, copies the adjuster's relax settings onto them, calls finish on
     * both, then flushes the context. The flags are only ever set to true here and are never
     * cleared, so a value left from an earlier run stays in force. Errors are logged and rethrown.
     */
    public void finishGrids() throws Exception {

        try {
            
            AppContext2 context = AppContext2.getInstance();
            Adjuster adjuster = AppContext2.getAdjuster();
            
            frontGrid.begin();
            backGrid.begin();

            if (adjuster.relaxAllSmall()) {
                frontGrid.relaxSmall = true;
                backGrid.relaxSmall = true;
            }

            if (adjuster.relaxAll()) {
                frontGrid.relaxAll = true;
                backGrid.relaxAll = true;
            }

            frontGrid.finish();
            backGrid.finish();

            context.flush();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    public void splitOffsets(boolean split) {

        try {
            // Half of the front/back difference is moved onto each grid in opposite directions.
            for (int i = 1; i <= levelCount; i++) {
                // Levels run from 1 to levelCount inclusive. Each grid's value is replaced rather
                // than added to: front 4 and back 2 give diff 1, so front becomes -1 and back
                // becomes 1. When split is false the differences are only printed.
                double front = frontGrid.getValue(i);
                double back = backGrid.getValue(i);
                double diff = (front - back) / 2.0;

                System.out.println(STRINGS[16] + diff);

                if (split) {
                    frontGrid.setValue(i, -diff);
                    backGrid.setValue(i, diff);
                }
            }
        } catch (Exception ex) {
            // Errors are logged and not rethrown, so levels after a failing one are left
            // unchanged.
            ErrorLogger.log(ex);
        }
    }

    public void fitCurve(double length, double[] frontX, double[] frontY, double[] frontValue, double[] backX, double[] backY, double[] backValue) throws Exception {

        try {
            AppContext2 context = AppContext2.getInstance();
            // The fitter uses a square cell of one tenth of length, so a length of 500 gives 50 by
            // 50.
            double size = length*0.1;

            SurfaceSolver fitter = context.createSolver(size, size);

            fitter.reset();

            fitter.prepare();

            // With no points on either side the method returns after reset and prepare, and no
            // arrays are touched.
            if (frontX == null && backX == null) {
                return;
            }

            // The X, Y and value arrays on each side must be of equal length; a shorter Y or value
            // array throws an index error, which is logged and rethrown.
            if (frontX != null) {
                for (int i = 0; i < frontX.length; i++) {
                    fitter.add(frontX[i], frontY[i], (float) frontValue[i], 0.0F);
                }
            }

            if (backX != null) {
                for (int i = 0; i < backX.length; i++) {
                    fitter.add(backX[i], backY[i], (float) backValue[i], 0.0F);
                }
            }

            // All points from both sides are added before the 10 iterations run, so the fit uses
            // front and back data together.
            fitter.iterate(10);

            if (frontX != null) {
                for (int i = 0; i < frontX.length; i++) {
                    // The fitted values overwrite the input values in place, so the caller's
                    // original values are lost.
                    frontValue[i] = fitter.solve(frontX[i], frontY[i]);
                }
            }

            if (backX != null) {
                for (int i = 0; i < backX.length; i++) {
                    backValue[i] = fitter.solve(backX[i], backY[i]);
                }
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }

    }

    /**
     * If any step fails, the error is logged and output is set to null. Records whose band falls
     * outside 1 to 19 are kept only when includeNullFlags is true.
     */
    public void loadModel(String file, boolean includeNullFlags) {

        try {
            filePath = file;
            progress.setProgress(0.0);
            progress.setStatus(STRINGS[2]);

            AppContext2 context = AppContext2.getInstance();

            context.flush();

            Adjuster adjuster = AppContext2.getAdjuster();
            adjuster.relaxAllSmall();
            adjuster.relaxAll();

            DataSeries series = adjuster.getSeries();
            levelCount = series.count;
            // One extra entry is needed so that level numbers can be used as indices directly.
            levelColumns = new int[levelCount + 1];

            initGrids();

            // The ranges are reset on every load, so they only reflect the current file; starting
            // the minimum at Double.MAX_VALUE lets the first distance become the minimum.
            for (int i = 0; i < minDistances.length; i++) {
                minDistances[i] = Double.MAX_VALUE;
                maxDistances[i] = Double.MIN_VALUE;
            }

            for (int i = 0; i < levelColumns.length; i++) {
                // -9999 marks a level whose column has not yet been assigned; index 0 keeps this
                // mark.
                levelColumns[i] = -9999;
            }

            DataTable inputFile = context.getPartConfig().getSource();
            DataTable table = new MemoryTable();

            // The schema is fixed in this order: nine fixed columns, then one Float column per
            // level, then distance and angle.
            flagColumn = table.addColumn(STRINGS[12], DataType.Int);
            bandColumn = table.addColumn(STRINGS[15], DataType.Int);
            depthColumn = table.addColumn(STRINGS[7], DataType.Int);
            xColumn = table.addColumn(STRINGS[10], DataType.Int);
            yColumn = table.addColumn(STRINGS[0], DataType.Int);
            gridAColumn = table.addColumn(STRINGS[8], DataType.Int);
            gridBColumn = table.addColumn(STRINGS[13], DataType.Int);
            sourceColumn = table.addColumn(STRINGS[11], DataType.Int);
            valueColumn = table.addColumn(STRINGS[9], DataType.Float);

            for (int i = 1; i <= levelCount; i++) {
                String column = STRINGS[6] + Integer.toString(i);
                levelColumns[i] = table.addColumn(column, DataType.Float);
            }

            distanceColumn = table.addColumn(STRINGS[1], DataType.Float);
            angleColumn = table.addColumn(STRINGS[3], DataType.Float);

            String parentDirectory = FileUtils.resolvePath(filePath, STRINGS[5], false);
            output = new TableFile(parentDirectory, STRINGS[5], table, 4);

            ConnectionConfig connectionConfig = context.getSession().getSeries();

            // -9999 means the optional column is absent; the row loop tests for index >= 0 before
            // reading it.
            int flagIndex = -9999;
            if (inputFile.hasColumn(STRINGS[12])) {
                flagIndex = inputFile.getColumnIndex(STRINGS[12]);
            }

            int valueIndex = -9999;
            if (inputFile.hasColumn(STRINGS[9])) {
                valueIndex = inputFile.getColumnIndex(STRINGS[9]);
            }

            int cellIndexA = inputFile.getColumnIndex(STRINGS[4]);
            int cellIndexB = inputFile.getColumnIndex(STRINGS[14]);

            for (int r = 0; r < inputFile.getRowCount(); r++) {

                int cellA = inputFile.getInt(r, cellIndexA);
                int cellB = inputFile.getInt(r, cellIndexB);
                // Cell ids from the source are turned into positions in each grid's arrays; that
                // position is used for active, xs and ys, and is also stored in the output.
                int indexA = frontGrid.cellIndex.indexOf(cellA);
                int indexB = backGrid.cellIndex.indexOf(cellB);

                // A record counts one for an inactive front cell, one for an inactive back cell
                // and one for a non-zero flag, so its nulls value ranges from 0 to 3. For example,
                // an inactive front cell, an active back cell and flag 1 give 2.
                boolean aHasData = !frontGrid.active[indexA];
                boolean bHasData = !backGrid.active[indexB];
                boolean flagged = false;

                if (flagIndex >= 0) {
                    flagged = inputFile.getInt(r, flagIndex) != 0;
                }

                int nulls = 0;

                if (aHasData) {
                    nulls++;
                }

                if (bHasData) {
                    nulls++;
                }

                if (flagged) {
                    nulls++;
                }
                
                double bX = backGrid.xs[indexB];
                double bY = backGrid.ys[indexB];
                double aX = frontGrid.xs[indexA];
                double aY = frontGrid.ys[indexA];

                // A front cell at (0, 0) and a back cell at (3, 4) give midpoint (1.5, 2),
                // distance 5 and angle atan2(4, 3), about 0.927 radians. The 1e-20 term means
                // coincident cells give a distance of 1e-10, which is below the 1e-05 threshold,
                // so their angle stays 0.
                double x = (bX + aX) * 0.5;
                double y = (bY + aY) * 0.5;
                double dX = bX - aX;
                double dY = bY - aY;
                double distance = Math.sqrt(dX * dX + dY * dY + 1.E-20);
                double angle = 0.0;

                if (distance > 1.E-05) {
                    angle = Math.atan2(dY, dX);
                }

                // The band depends on both the midpoint and the pair's length.
                int band = connectionConfig.bandOf(x, y, distance);

                boolean saved = false;

                // Only bands 1 to 19 count as saved and widen that band's distance range.
                if (band >= 1 && band < minDistances.length) {
                    saved = true;
                    minDistances[band] = Math.min(minDistances[band], distance);
                    maxDistances[band] = Math.max(maxDistances[band], distance);
                }

                if (saved || includeNullFlags) {

                    int row = table.addRow();

                    table.setInt(row, sourceColumn, r);
                    table.setInt(row, flagColumn, nulls);
                    table.setInt(row, bandColumn, band);

                    // -9999 is written first as the value and stays when the source has no value
                    // column.
                    table.setFloat(row, valueColumn, -9999.0F);
                    if (valueIndex >= 0) {
                        table.setFloat(row, valueColumn, inputFile.getFloat(r, valueIndex));
                    }

                    table.setFloat(row, distanceColumn, (float) distance);
                    table.setFloat(row, angleColumn, (float) angle);
                    table.setInt(row, gridAColumn, indexA);
                    table.setInt(row, gridBColumn, indexB);
                    // The (int) cast truncates toward zero, so 1.5 is stored as 1 and -1.5 as -1.
                    table.setInt(row, xColumn, (int) x);
                    table.setInt(row, yColumn, (int) y);

                    // Rows are written to the output in batches to bound memory use.
                    if (table.getRowCount() > 1E4) {

                        // The batch is flushed once it holds more than 10000 rows. Progress comes
                        // from the source row index, so row 25000 of 100000 reports 25 percent.
                        output.write(table);
                        table.setRowCount(0);

                        double percent = 100.0 * (double) r / (double) inputFile.getRowCount();
                        progress.setProgress(percent);
                    }

                }
            }

            // The remaining rows, fewer than the batch limit, are flushed here.
            if (table.getRowCount() > 0) {
                output.write(table);
                table.setRowCount(0);
            }

            output.close((Logger) null);

            output = null;
            // The same file is reopened by directory and name for reading.
            output = new TableFile(parentDirectory, STRINGS[5]);

            // Column positions are looked up by name in the reopened file.
            bandColumn = output.getColumnIndex(STRINGS[15]);
            depthColumn = output.getColumnIndex(STRINGS[7]);
            xColumn = output.getColumnIndex(STRINGS[10]);
            yColumn = output.getColumnIndex(STRINGS[0]);
            gridAColumn = output.getColumnIndex(STRINGS[8]);
            gridBColumn = output.getColumnIndex(STRINGS[13]);

            for (int i = 1; i <= levelCount; i++) {
                String column = STRINGS[6] + Integer.toString(i);
                levelColumns[i] = output.getColumnIndex(column);
            }

            distanceColumn = output.getColumnIndex(STRINGS[1]);
            angleColumn = output.getColumnIndex(STRINGS[3]);

            progress.setProgress(0.0);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            output = null;
        }
    }

    // Strings are stored XOR-encoded and decoded once when the class is loaded.
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key depends on the character's position modulo 5, and applying the same XOR
                // again restores the input.
                switch (i % 5) {
                    case 0:
                        key = 126;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 82;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes equal decoded strings share one instance.
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

}
