import java.awt.Color;

/**
 * Pairs a Transect with a display color.
 */
public class StyleEntry {

    public Transect transect;
    public Color color;

    protected StyleEntry(TransectCanvas chartRenderer) {

        owner = chartRenderer;
        transect = null;
        color = Color.RED;
    }

    final TransectCanvas owner;
}
