// Direction in which a PanelBuilder lays out its components.
public enum Orientation
{
    /**
     * Vertical stacks components down one column, each stretched to the full width.
     */
    Vertical,
    Horizontal
}
