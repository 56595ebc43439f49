// Owner of the WeightedNode records.
public class NodeSet
{
}
