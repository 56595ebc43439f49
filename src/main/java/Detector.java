/*
 * Keeps marks as {position, level, kind} triples and rescans them all on each update to refresh
 * the public result fields.
 */
import java.util.ArrayList;

/**
 * Finds the marks (contacts, flat spots, glitches) near a position: update(from, to, range) counts the contacts
 * within range of [from, to], takes the level of the nearest one and sets flat/glitch when such a mark is near.
 */
public class Detector
{
    public int contactCount;
    public boolean flat, glitch;
    public double level;
    public double tolerance = 0.0;

    protected ArrayList<double[]> marks = new ArrayList<double[]>();

    public static final int CONTACT = 0, FLAT = 1, GLITCH = 2;

    public void addMark(double position, double level, int kind)
    {
        marks.add(new double[] { position, level, kind });
    }

    public void update(double from, double to, double range)
    {
        contactCount = 0;
        flat = glitch = false;
        double best = Double.MAX_VALUE;
        for (double[] m : marks)
        {
            // Inclusive window: from 10, to 20 and range 2 keep positions 8 to 22.
            if (m[0] < from - range || m[0] > to + range)
                continue;
            if (m[2] == FLAT)
                flat = true;
            else if (m[2] == GLITCH)
                glitch = true;
            else
            {
                contactCount++;
                // Distance to the window's centre, 15 in that example; a contact at 13 beats one
                // at 18, and on a tie the earlier mark wins.
                double d = Math.abs(m[0] - 0.5 * (from + to));
                if (d < best)
                {
                    best = d;
                    // level is not reset when no contact is found, so it keeps the previous
                    // update's value.
                    level = m[1];
                }
            }
        }
    }

    public double getTolerance()
    {
        return tolerance;
    }
}
