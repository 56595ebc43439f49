/**
 * A GridPanel with zero padding and a raised bevel border that keeps a fixed PanelBuilder
 * reference.
 */
public class OwnedGridPanel extends GridPanel
{

    final PanelBuilder owner;

    public OwnedGridPanel(PanelBuilder owner)
    {
        super(0, null);
        this.owner = owner;
    }
}
