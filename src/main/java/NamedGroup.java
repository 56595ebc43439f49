import java.util.ArrayList;

/**
 * A NamedGroup object groups together GridData objects under a common name.
 */
public class NamedGroup {

    public String name;
    public ArrayList<GridData> items;

    protected NamedGroup(LayerBase layerBase) {

        owner = layerBase;
        name = "";
        items = new ArrayList<GridData>();
    }

    final LayerBase owner;
}
