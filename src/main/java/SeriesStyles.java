/*
 * Keeps four parallel lists, one entry per series, so the same index gives a series' name, colour,
 * marker size and shape. addSeries and clear change all four together, which keeps them the same
 * length.
 */
import java.awt.Color;
import java.util.ArrayList;

// How the series (value columns) of a data set are drawn: each has a name, a colour, a marker size and shape.
public class SeriesStyles
{
    public ArrayList<String> names = new ArrayList<String>();
    public ArrayList<Color> colors = new ArrayList<Color>();
    public ArrayList<Integer> sizes = new ArrayList<Integer>();
    public ArrayList<MarkerShape> shapes = new ArrayList<MarkerShape>();

    public void clear()
    {
        names.clear();
        colors.clear();
        sizes.clear();
        shapes.clear();
    }

    public void addSeries(String name, Color color, int size, MarkerShape shape)
    {
        names.add(name);
        colors.add(color);
        sizes.add(size);
        shapes.add(shape);
    }
}
