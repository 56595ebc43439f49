// Collects the points of a curve and gives its peak value and the area under it (trapezoids).
public class Plotter
{
    public double peak;
    public double area;
    protected double lastX, lastY;
    protected int count;

    public void clear()
    {
        peak = 0;
        area = 0;
        count = 0;
    }

    public void addPoint(double x, double y)
    {
        // The first point always sets the peak, even when it is negative.
        peak = count == 0 ? y : Math.max(peak, y);
        // Adds the trapezoid between the previous point and this one; an x that goes backwards
        // subtracts area.
        if (count > 0) area += 0.5 * (y + lastY) * (x - lastX);
        lastX = x;
        lastY = y;
        count++;
    }

    public void finish()
    {
    }
}
