/**
 * A section: a value per page (column) and depth band (row), with the depth of the first band and the band step.
 */
public class SectionGrid
{
    public float[][] values;
    public double start, step;

    public SectionGrid(int pages, int bands)
    {
        // Negative counts become empty dimensions instead of throwing. For example, (3, -1) gives
        // three pages with zero bands each.
        values = new float[Math.max(pages, 0)][Math.max(bands, 0)];
    }

    public void set(int page, int band, float value)
    {
        // There is no bounds check, so indices outside the grid throw
        // ArrayIndexOutOfBoundsException.
        values[page][band] = value;
    }

    public float get(int page, int band)
    {
        return values[page][band];
    }

    public void setAxis(double start, double step)
    {
        this.start = start;
        this.step = step;
    }
}
