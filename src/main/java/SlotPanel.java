// Owner of the PanelSlot entries.
public class SlotPanel {
}
