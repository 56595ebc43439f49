// Owner of the Stats record.
public class Layer
{
}
