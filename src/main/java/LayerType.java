// How a map layer is shown: as the base map, normally, or with its axis inverted.
public enum LayerType
{
    Normal,
    /**
     * getTransform gives Basemap equal scales on both axes.
     */
    Basemap,
    /**
     * Inverted is never flipped: y grows downward.
     */
    Inverted
}
