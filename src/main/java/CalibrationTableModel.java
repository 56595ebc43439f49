/*
 * Holds an ordered list of calibration curve points, derives a second value for each point from
 * consecutive pairs, and exposes the points as a read-only three-column Swing table. Points come
 * from loadFromFile, which keeps only rows whose x strictly increases and then calls
 * computeDerived; saveToFile writes them out as one x/y pair per line. resample runs
 * computeDerived again and fills xValues, yValues and altValues at a regular spacing.
 * computeErrors has to come after it, because it reads those arrays and writes errorValues in
 * place. The computed and errorMessage fields report the outcome of the last derivation, and
 * methods with try blocks log exceptions through ErrorLogger instead of throwing them.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CalibrationTableModel extends AbstractTableModel
{
    /**
     * The interpolators assume x increases from one entry to the next when they look for the
     * spanning interval; loadFromFile keeps this order and computeDerived checks it.
     */
    protected ArrayList<CurvePoint> points = new ArrayList<CurvePoint>();
    /**
     * True only after computeDerived has passed every pair check; both computeDerived and
     * loadFromFile reset it to false before doing any work.
     */
    public boolean computed = false;
    /**
     * Set to one of the strings entries when computeDerived rejects the data, or to an exception's
     * message; it is not cleared when a later derivation succeeds.
     */
    public String errorMessage = "";
    /**
     * Spacing actually used by the last resample, which is never below 0.5 even when a smaller
     * dDistance is requested.
     */
    public float spacing;
    /**
     * Parallel arrays of equal length sized by resample; resample never writes errorValues, only
     * computeErrors does.
     */
    public float[] xValues, yValues, altValues, errorValues;

    //resample curve at simple, regular intervals; fill xValues
    //with positions, yValues with interpolated values, altValues
    //with derived values
    public void resample(float startDistance, float dDistance, int numPointsIn)
    {
        // computeDerived runs first so that interpolateDerived reads derived values that match the
        // current points.
        try
        {
            //recompute derived values
            computeDerived();
            
            //apply the requested spacing between points
            spacing = Math.max(dDistance, 0.5F);
            
            //if array sizes have changed, resize arrays
            boolean needsInit = (xValues == null);
            if (!needsInit)
            {
                needsInit = (xValues.length != numPointsIn);
            }
            // When the count is unchanged the existing arrays are overwritten in place, so
            // errorValues keeps its old contents until computeErrors runs again.
            if (needsInit)
            {
                xValues = new float[numPointsIn];
                yValues = new float[numPointsIn];
                altValues = new float[numPointsIn];
                errorValues = new float[numPointsIn];
            }
            
            //fill in the requested resampling
            for (int i = 0; i < numPointsIn; i++)
            {
                // Example: startDistance 100, dDistance 0.2 and numPointsIn 3 clamp the spacing to
                // 0.5, giving x = 100, 100.5 and 101; numPointsIn 0 leaves all four arrays empty.
                xValues[i] = startDistance + spacing * i;
                yValues[i] = (float)interpolateValue(xValues[i]);
                // altValues takes the derived value of the right-hand point of the enclosing
                // interval as a step, not a blend of the two neighbours.
                altValues[i] = (float)interpolateDerived(xValues[i]);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    //fill in errorValues[] based on contents of our arrays and on
    //the given value of tStdDev
    public void computeErrors(double tStdDev)
    {
        // Needs resample to have run first; otherwise xValues is null and the resulting exception
        // is only logged.
        try
        {
            for (int i = 0; i < xValues.length; i++)
            {
                errorValues[i] = 0.0f;
                // x is scaled by 0.001, the same factor computeDerived applies to x.
                double distanceMeters = 0.001 * (double)xValues[i];
                double velocitySquared = yValues[i] * yValues[i];
                double sumOfSquares = (distanceMeters * distanceMeters) +
                    ((tStdDev * tStdDev) / velocitySquared);
                // Entries whose sum of squares is at or below 1e-10 keep the 0 written above.
                if (sumOfSquares > 0.0000000001)
                {
                    double denom = velocitySquared * Math.sqrt(sumOfSquares);
                    // Example: x = 2000 gives 2 m, y = 4 gives v² = 16, and with tStdDev 0.1 the
                    // sum is 4 + 0.01/16 = 4.000625. Its root is about 2.000156, so denom is about
                    // 32.0025, and altValues 8 gives 0.8 / 32.0025, about 0.025.
                    errorValues[i] = (float)(tStdDev *
                        (double)altValues[i] / denom);
                }

            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    /**
     * Returns a step value rather than an interpolated one, and -9999 when there are no points or
     * on an exception. Example: for points at x 0, 10 and 20, x = 5 returns the derived value of
     * the point at 10.
     */
    public double interpolateDerived(double xValue)
    {
        try
        {
            //return -9999 if there are no points
            int numPoints = points.size();
            if (numPoints < 1)
            {
                return -9999.0;
            }
            
            //if xValue is beyond the range spanned by the points, return
            //the derived value of the endmost point
            CurvePoint cpFirst = points.get(0);
            CurvePoint cpLast = points.get(numPoints - 1);
            // Inputs at or before the first x clamp to the first point, and inputs at or beyond
            // the last x clamp to the last point.
            if (cpFirst.x >= xValue)
            {
                return cpFirst.derived;
            }
            else if (cpLast.x <= xValue)
            {
                return cpLast.derived;
            }
            
            //when we find the proper interval spanning xValue...
            for (int i = 1; i < numPoints; i++)
            {
                CurvePoint cpBefore = points.get(i - 1);
                CurvePoint cpAfter = points.get(i);
                // The first matching interval wins, so an x equal to an interior point returns
                // that point's own derived value.
                if ((xValue >= cpBefore.x) && (xValue <= cpAfter.x))
                {
                    //...return the derived value of the enclosing endpoint
                    return cpAfter.derived;
                }
            }

            //for all other cases, return last value;
            return cpLast.derived;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return -9999.0;
        }
    }
    //linearly interpolate the y value at xValue
    public double interpolateValue(double xValue)
    {
        try
        {
            //return -9999 if there are no points
            int numPoints = points.size();
            if (numPoints < 1)
            {
                return -9999.0;
            }
            
            //if xValue is beyond the range spanned by the points, return
            //the yValue of the endmost point
            CurvePoint cpFirst = points.get(0);
            CurvePoint cpLast = points.get(numPoints - 1);
            if (cpFirst.x >= xValue)
            {
                return cpFirst.y;
            }
            else if (cpLast.x <= xValue)
            {
                return cpLast.y;
            }

            //when we find the proper interval spanning xValue...
            for (int i = 1; i < numPoints; i++)
            {
                CurvePoint cpBefore = points.get(i - 1);
                CurvePoint cpAfter = points.get(i);
                if ((xValue >= cpBefore.x) && (xValue <= cpAfter.x))
                {
                    // Example: for points (0, 10) and (10, 30) the slope is 2, and x = 5 gives 2·5
                    // + (10 − 0) = 20.
                    double slope = (cpAfter.y - cpBefore.y) /
                        (cpAfter.x - cpBefore.x);
                    // This equals cpBefore.y + slope·(xValue − cpBefore.x), written in
                    // slope-intercept form.
                    return (slope * xValue) + (cpBefore.y - slope * cpBefore.x);
                }
            }

            //for all other cases, return last yValue
            return cpLast.y;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return -9999.0;
        }
    }
    /**
     * The first point's derived value is its own y. Each later point gets sqrt((y_i²·d_i −
     * y_{i−1}²·d_{i−1}) / (d_i − d_{i−1})), where d = 0.001·x. Example: (1000, 2) followed by
     * (2000, 3) gives d = 1 and 2, so (9·2 − 4·1)/1 = 14 and a derived value of about 3.74. The
     * method stops at the first bad pair.
     */
    public void computeDerived()
    {
        try
        {
            //initialize fields if they aren't already
            for (CurvePoint cp : points)
            {
                // Because every value is reset first, points after a rejected pair keep -9999, and
                // getValueAt shows those with the placeholder text.
                cp.derived = -9999.0;
            }
            computed = false;
            
            //nothing to compute without points
            if (points.size() < 1)
            {
                errorMessage = strings[2];
                return;
            }
            
            //for the first point, the derived value equals its y value
            CurvePoint cpFirst = points.get(0);
            cpFirst.derived = cpFirst.y;
    
            //for subsequent points, use cpBefore values
            for (int i = 1; i < points.size(); i++)
            {
                //check that sequence is correct
                CurvePoint cpBefore = points.get(i - 1);
                CurvePoint cpAfter = points.get(i);
                // A strictly increasing x also guarantees that velDiff below is positive.
                if (cpAfter.x <= cpBefore.x)
                {
                    errorMessage = strings[0];
                    return;
                }
                
                double distAfterM = 0.001 * cpAfter.x;
                double distBeforeM = 0.001 * cpBefore.x;
                double heightBeforeM = cpBefore.y;
                double heightAfterM = cpAfter.y;
    
                //if difference is non-positive, there is something is wrong
                //with the data
                double diff = 
                    (heightAfterM * heightAfterM) * distAfterM -
                    (heightBeforeM * heightBeforeM) * distBeforeM;
                // A positive diff keeps the square root argument positive.
                if (diff <= 0.0)
                {
                    errorMessage = strings[1];
                    return;
                }
                
                //otherwise, compute and store the derived value
                double velDiff = distAfterM - distBeforeM;
                cpAfter.derived = Math.sqrt(diff / velDiff);
            }
            computed = true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            // getMessage may return null, so errorMessage can become null here.
            errorMessage = e.getMessage();
        }
    }
    public void saveToFile(String fileName)
    {
        try
        {
            // Overwrites the file; each line holds Double.toString(x), the strings[3] separator
            // and Double.toString(y).
            BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
            for (CurvePoint cp : points)
            {
                bw.write(Double.toString(cp.x));
                bw.write(strings[3]);
                bw.write(Double.toString(cp.y));
                bw.newLine();
            }
            bw.close();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    //read points from a file; points whose x value does not increase
    //are skipped
    public void loadFromFile(String fileName)
    {
        try
        {
            computed = false;
            // Points are cleared before the existence check, so a missing file leaves the model
            // empty, sets errorMessage, and never calls computeDerived.
            points.clear();
            if (!FileUtils.exists(fileName))
            {
                errorMessage = strings[11];
                return;
            }
            BufferedReader br = new BufferedReader(new FileReader(fileName));
            String line = br.readLine();
            // Starting from -99999 means the first row is accepted only if its x is above -99999.
            double lastX = -99999.0;
            while (line != null)
            {
                if (line.contains(strings[10]))
                {
                    int start = line.indexOf(strings[10]);
                    int separator = line.indexOf(strings[9]);
                    // The x text starts five characters after the marker and ends at the
                    // separator; the y text starts four characters after the separator.
                    String xText = line.substring(start + 5, separator);
                    String yText = line.substring(separator + 4);
                    double xValue = Double.parseDouble(xText);
                    double yValue = Double.parseDouble(yText);
                    // Rows whose x does not increase are dropped silently; for example, x values
                    // 1, 3, 2, 4 keep 1, 3 and 4.
                    if (xValue > lastX)
                    {
                        lastX = xValue;
                        CurvePoint cp = new CurvePoint(this);
                        cp.x = xValue;
                        cp.y = yValue;
                        points.add(cp);
                    }
                }
                else
                {
                    // Other lines are split by TextUtils.splitTokens; lines with fewer than two
                    // tokens are skipped, and any extra tokens are ignored.
                    ArrayList tokens = TextUtils.splitTokens(line);
                    if (tokens.size() >= 2)
                    {
                        // A token that fails to parse throws and ends the load: the points read so
                        // far stay, computeDerived is not run, and computed stays false.
                        double xValue = Double.parseDouble((String)tokens.get(0));
                        double yValue = Double.parseDouble((String)tokens.get(1));
                        if (xValue > lastX)
                        {
                            lastX = xValue;
                            CurvePoint cp = new CurvePoint(this);
                            cp.x = xValue;
                            cp.y = yValue;
                            points.add(cp);
                        }
                    }
                }
                line = br.readLine();
            }
            br.close();
            // The derivation runs once, after every row has been read.
            computeDerived();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    /**
     * Always answers false, whatever the file name.
     */
    public boolean canLoad(String fileName)
    {
        return false;
    }
    /**
     * Edits are ignored, and together with isCellEditable returning false this keeps the table
     * read-only.
     */
    @Override
    public void setValueAt(Object value, int row, int column)
    {
    }
    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }
    @Override
    public String getColumnName(int column)
    {
        try
        {
            if (column == 0)
            {
                return strings[5];
            }
            if (column == 1)
            {
                return strings[4];
            }
            if (column == 2)
            {
                return strings[6];
            }
            return strings[7];
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return strings[7];
        }
    }
    @Override
    public int getRowCount()
    {
        return points.size();
    }
    /**
     * The three columns match getValueAt: x, rounded y, and rounded derived value.
     */
    @Override
    public int getColumnCount()
    {
        return 3;
    }
    @Override
    public Object getValueAt(int row, int column)
    {
        try
        {
            CurvePoint cp = points.get(row);
            if (column == 0)
            {
                return Double.toString(cp.x);
            }
            if (column == 1)
            {
                // Adding 0.5 before the cast rounds half up only for non-negative y, since the
                // cast truncates toward zero: 2.6 gives 3, but -2.6 gives -2.
                return Integer.toString((int)(0.5 + cp.y));
            }
            if (column == 2)
            {
                // Derived values at or below 1.0, including the -9999 marker, show the strings[8]
                // placeholder.
                if (cp.derived > 1.0)
                {
                    return Integer.toString((int)(0.5 + cp.derived));
                }
                return strings[8];
            }
            return strings[7];
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return strings[7];
        }
    }
    
    /**
     * Built once when the class is initialized; each index is tied to the places above that read
     * it.
     */
    private static final String strings[] =
	{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

    //strings are stored xor-encoded with a five-character cycle
    private static String decode(String encoded)
    {
        // Each character is XORed with a key picked by its position modulo 5; since XOR undoes
        // itself, the same routine turns plain text into stored text. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
