// Settings of a chart made of a number of cells.
public class ConfigBase
{
    protected int cellCount;

    public ConfigBase(int cellCount)
    {
        this.cellCount = cellCount;
    }
}
