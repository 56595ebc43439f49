// One entry of a LabelGroup.
public class LabelEntry
{
}
