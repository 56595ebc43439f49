import java.awt.Color;

/**
 * Pairs a Transect with a display color.
 */
public class StyleEntry {

    public Transect settings;
    public Color color;

    protected StyleEntry(TransectCanvas chartRenderer) {

        owner = chartRenderer;
        settings = null;
        color = Color.RED;
    }

    final TransectCanvas owner;
}
