// How a map draws its layers: as a base map (equal scale on both axes), normally, or with the Y axis inverted.
public class MapSettings
{
    public LayerType layerType = LayerType.Normal;

    public void setLayerType(LayerType type)
    {
        layerType = type;
    }
}
