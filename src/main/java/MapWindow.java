// Owner of the LayerSelectionPanel.
public class MapWindow {
}
