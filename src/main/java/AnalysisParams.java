/**
 * The parameters of the analysis, set from AnalysisMenu's parameters dialog.
 */
public class AnalysisParams
{
    /**
     * The times default to 2000 in steps of 100, and the frequencies run from 0 to 20000.
     */
    public double backgroundTime = 2000.0;
    public double timeIncrement = 100.0;
    public double startFrequency = 0.0;
    public double endFrequency = 20000.0;
}
