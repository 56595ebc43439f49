/**
 * One point of a calibration curve: position x, value y and the value derived from it and the point before (Dix).
 */
public class CurvePoint
{
    public double x;
    public double y;
    /**
     * Starts at 0; nothing in this class computes it.
     */
    public double derived;
    /**
     * Set once by the constructor and never changed.
     */
    final CalibrationTableModel owner;

    public CurvePoint(CalibrationTableModel owner)
    {
        this.owner = owner;
    }
}
