/*
 * Finds the x/y position for a data set's rows that maximises a distance-weighted score, then
 * records that fit on the data set and exposes it as a single chart. fitGraph reads the start
 * position from row 0 and runs a grid search around it. Each candidate goes through scoreAt, which
 * writes the candidate into every row, recalculates through Drawer, runs the interpolator and sums
 * one column weighted by each row's distance from its source position. The index fields, falloff
 * and step are set by fitGraph and read by scoreAt, so scoreAt relies on fitGraph having set them
 * first.
 */
import javax.swing.JComponent;

/**
 * Fits the position of a graph by searching around its start position for the offset with the best score
 */
public class GraphPositionFitter extends OptionsBase implements ChartPlugin {

    protected DataSet graph = null;
    protected int xIndex, yIndex, xSourceIndex, ySourceIndex ;
    /**
     * falloff and step are overwritten on every fitGraph call, so these initial values only matter
     * if scoreAt runs before any fit.
     */
    protected double startX, startY, bestX, bestY, bestScore, score, falloff = 100, step = 1000.0;
    /**
     * Name of the column handed to the interpolator in scoreAt.
     */
    protected String column = STRINGS[1];
    protected float tolerance = 30;
    protected double minDistance = 0, maxDistance = 3000;
    public static boolean debug = false ;
    private static final String[] STRINGS;

    // String table, XOR-decoded when the class is loaded
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key depends only on the character's position, repeating every five
                // characters.
                switch (i % 5) {
                    case 0:
                        key = 14;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 22;
                        break;
                    default:
                        key = 22;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interned, so equal decoded entries share one String instance.
            STRINGS[n] = new String(chars).intern();
        }
    }


    public GraphPositionFitter() {
        try {
            name = STRINGS[3];
            category = STRINGS[2];
            description = STRINGS[4];
            // A failure while setting these fields is logged and the object is still created.
            enabled = true;
        }
        catch (Exception e) { ErrorLogger.log(e); }
    }


    @Override
    public String getTitle() {
        return STRINGS[0];
    }



    public void refresh(Object val) {

    }



    @Override
    public boolean reset() {

        return super.reset();
    }



    @Override
    public boolean isConfigurable() {
        return false;
    }

    @Override
    public JComponent createPanel() throws Exception {

        try {
            
            // No panel is offered, in line with isConfigurable returning false; the exception is
            // logged and then rethrown to the caller.
            throw new Exception (STRINGS[18]);
        }
        
        catch (Exception e) {  ErrorLogger.log(e); throw e ; }
        
    }



    // a node of the processing flow: each table it gets is fitted and passed on
    @Override
    public void setInput(DataSet table) throws Exception {
        fit(table);
    }


    /**
     * Returns the ok flag that fitGraph leaves behind; exceptions raised inside fitGraph are
     * already caught there and recorded in errorMessage.
     */
    public boolean fit (DataSet aGraph) {
        
        try { 
        
            fitGraph (aGraph); 
            return ok ;

        }
        catch (Exception e) { }
        return false;
    }




    protected void fitGraph (DataSet aGraph) throws Exception {

        try {
            
            ok = false;
            aGraph.fitted = false;
            this.graph = aGraph ;
            // An empty set has no row 0 to read a start position from, so it fails early with an
            // error message.
            if (graph.getRowCount() < 1) { ok = false; errorMessage = STRINGS[14]; return; }
                
            if (!Drawer.recalculate(graph)) { ok = false; errorMessage = STRINGS[15]; return; }
            Drawer.prepare(graph, STRINGS[13], 200);
            
            int xyOut = Drawer.getXyOutIndex (graph);
            int xyIn = Drawer.getXyInIndex (graph);
            boolean columnsFound = false;
            
            // The two branches read the same two schema groups in opposite roles: with an input
            // index, the candidate position is in the STRINGS[5] group and the source in
            // STRINGS[11]; with an output index, the roles are swapped.
            if (xyIn >= 0) {
                xIndex = graph.getSchema().indexOf(STRINGS[5], STRINGS[9]);
                yIndex = graph.getSchema().indexOf(STRINGS[5], STRINGS[8]);
                xSourceIndex = graph.getSchema().indexOf(STRINGS[11], STRINGS[9]);
                ySourceIndex = graph.getSchema().indexOf(STRINGS[11], STRINGS[8]);
                if (debug) AppContext2.debugFlag = !AppContext2.debugFlag;
                else columnsFound = true;
            }
            if (!columnsFound && xyOut >= 0) {
                xSourceIndex = graph.getSchema().indexOf(STRINGS[5], STRINGS[9]);
                ySourceIndex = graph.getSchema().indexOf(STRINGS[5], STRINGS[8]);
                xIndex = graph.getSchema().indexOf(STRINGS[11], STRINGS[9]);
                yIndex = graph.getSchema().indexOf(STRINGS[11], STRINGS[8]);
                columnsFound = !debug;
            }
            if (!columnsFound) {
                ok = false; errorMessage = STRINGS[7];
                return ;
            }

            startX = graph.getRow(0).getValues().getDouble(xIndex);
            startY = graph.getRow(0).getValues().getDouble(yIndex);
                
            bestX = startX ;
            bestY = startY ;

            // The start position's score is the baseline, so a candidate must beat it strictly to
            // move the fit.
            score = scoreAt (graph, startX, startY);
            bestScore = score ;
            
            System.out.println (STRINGS[10]+Double.toString(bestScore));


            AppContext2 ac = AppContext2.getInstance(); 
            double size;
            
            if (ac.isExtendedRange()) {
                size = 6000 ;
                falloff = 200;
                step = 400.0;
                if (debug) {
                    size = 2000 ;
                    falloff = 10 ;
                    step = 100.0 ;
                }
            }
            else {
                size = 2000 ;
                falloff = 10 ;
                step = 100.0 ;
            
            }

            // Half-width of the grid in steps, rounded. For example, normal range 2000/100 gives
            // 20, so 41x41 = 1681 candidates per pass; extended range 6000/400 gives 15, so 31x31
            // = 961.
            int stepCount = (int)(0.5+(size/step));
            double a = bestX, b = bestY ;
            
            // Six coarse-to-fine passes. Each grid is centred on the best point found so far, and
            // the step shrinks by 0.6 each pass, e.g. 100, 60, 36, 21.6, 12.96, 7.776.
            for (int loop=0; loop < 6 ; loop++) {
            
                for (int i=-stepCount; i <= stepCount; i++) {
                    for (int j=-stepCount; j <= stepCount ; j++) {
                        double x = bestX + (i * step);
                        double y = bestY + (j * step) ;
                        double score = scoreAt(graph, x, y);
                        // bestScore updates at once, but bestX/bestY only move after the pass, so
                        // the whole pass stays on one grid; a and b carry the winner.
                        if (score > bestScore) {
                            bestScore = score;
                            a = x;
                            b = y;
                        }
                        if (debug) break ;
                    }
                    if (debug) break ;
                }
                
                System.out.println(String.format(STRINGS[12], loop, (float)step, (float)bestScore));
                bestX = a ;
                bestY = b ;
                step *= 0.6 ;
                if (debug) break ;
            }

            double dx = bestX - startX;
            double dy = bestY - startY ;
            // The tiny constant keeps the distance just above zero when no better point was found;
            // atan2(0,0) then gives an angle of 0.
            double fitDistance = Math.sqrt((dx*dx)+(dy*dy)+0.000001);
            double fitAngle = Math.atan2(dy, dx);

            System.err.println(String.format(STRINGS[6], (float)fitDistance));

            // the rows go back to the start position; the fit is kept on the graph
            for (int i=0; i < aGraph.getRowCount(); i++) {
                DataRow r = aGraph.getRow(i);
                r.getValues().setDouble(xIndex, startX);
                r.getValues().setDouble(yIndex, startY);
                if (debug) break ;
            }
            Drawer.recalculate(aGraph);
            
            aGraph.fitted = true ;
            aGraph.fitAngle = fitAngle ;
            aGraph.fitDistance = fitDistance ;
            aGraph.fitX = bestX;
            aGraph.fitY = bestY;
            ok = true;
            return ;
        }
        catch (Exception e) {
            // Any failure leaves ok false and aGraph.fitted false, as set at the top.
            ErrorLogger.log(e);
            ok = false;
            errorMessage = e.getMessage();
        }

    }


    


    /**
     * Mutates aGraph: every row's x/y is set to the offset before the sum. Returns 0 if anything
     * throws, which can never beat a positive bestScore.
     */
    protected double scoreAt(DataSet aGraph, double offsetX, double offsetY) {

        try {
            for (int i=0; i < aGraph.getRowCount(); i++) {
                DataRow r = aGraph.getRow(i);
                r.getValues().setDouble(xIndex, offsetX);
                r.getValues().setDouble(yIndex, offsetY);
                if (debug) break ;
            }
            Drawer.recalculate(aGraph);
            AppContext2.getInstance().getInterpolator().apply(aGraph, column, false);
            double score = 0;
            int fIndex = aGraph.getSchema().addColumn(STRINGS[20], STRINGS[13], DataType.Double);
            aGraph.getSchema().indexOf(STRINGS[20], column);
            aGraph.getSchema().indexOf(STRINGS[20], STRINGS[21]);
            int xSIndex = aGraph.getSchema().indexOf(STRINGS[11], STRINGS[19]);
            int ySIndex = aGraph.getSchema().indexOf(STRINGS[5], STRINGS[19]);
            int noValue = -9999 ;
            if (aGraph.getSchema().hasColumn(STRINGS[20], STRINGS[19])) aGraph.getSchema().indexOf(STRINGS[20], STRINGS[19]);

            for (int i=0; i < aGraph.getRowCount(); i++) {

                DataRow r = aGraph.getRow(i);
                boolean bNoValue = false ;
                // Rows that are excluded, masked or filtered, or that lack either value, add
                // nothing to the score.
                if (r.excluded || r.masked || r.filtered || r.getValues().isMissing(xSIndex) || r.getValues().isMissing(ySIndex)) {
                    bNoValue = true;
                }
                if (!bNoValue) {
                    double x = offsetX - r.getValues().getDouble(xSourceIndex);
                    double y = offsetY - r.getValues().getDouble(ySourceIndex);
                    double distance = Math.sqrt(0.0001+(x*x)+(y*y)) ;
                    // Weight falls from 1 toward 0 with distance. With falloff 10, a distance of
                    // 10 gives 0.5 and a distance of 90 gives 0.1.
                    double distanceWeight = falloff / (falloff+distance) ;
                    score += r.getValues().getDouble(fIndex) * distanceWeight ;
                }
                if (debug) break ;

            }
            return score ;
        }
        catch (Exception e) { ErrorLogger.log(e); return 0; }

    }


    public int getChartCount() {
        // One chart only; index 0 maps to the last graph passed to fitGraph.
        return 1 ;
    }


    public boolean isGraphLoaded(int index) throws Exception {

        try {
            // Any index other than 0 reports not loaded, even after a fit.
            if (index != 0) return false ;
            return graph != null ;
        }
        catch (Exception e) { throw e; }
        
    }


    public String getLabel(int index) throws Exception {

        try {
            if (index == 0) return STRINGS[17];
        }
        catch (Exception e) { throw e; }
        // Indices other than 0 get this fallback label.
        return STRINGS[16] ;
    }


    @Override
    public DataSet getTableAt(int index) throws Exception {

        try {

            if (index == 0) return graph ;
        }
        catch (Exception e) { throw e; }
        
        // Any index other than 0 has no table.
        return null;
    }




}
