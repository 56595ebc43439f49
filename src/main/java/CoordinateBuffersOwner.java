// Owner of the CoordinateBuffers work arrays.
public class CoordinateBuffersOwner
{
}
