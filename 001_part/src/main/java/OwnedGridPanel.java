public class OwnedGridPanel extends GridPanel
{

    final PanelHost owner;

    public OwnedGridPanel(PanelHost owner)
    {
        super(0, null);
        this.owner = owner;
    }
}
