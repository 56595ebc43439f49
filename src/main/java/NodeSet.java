// Owner of the Node2 records.
public class NodeSet
{
}
